/*
 * Gathers the distinct non-space characters used by string resources whose field names contain a
 * pattern, with an optional prefix. It reflects over a resource class's public fields, resolves
 * each matching name to a string id through Resources.getIdentifier, and appends each character
 * the first time it appears.
 */
package com.dradario.prefs;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collect chars from application string xml resources (using pattern to keys filtering)
 */
public class UniqueCharCollector {
    private Class resourceClass;
    private String prefix;
    private Context context;

    public UniqueCharCollector(Context context, Class resourceClass, String subPrefix) {
        this(context, resourceClass);
        prefix = subPrefix;
    }

    private UniqueCharCollector(Context context, Class resourceClass) {
        prefix = "";
        // The application context is kept instead of the one passed in.
        this.context = context.getApplicationContext();
        this.resourceClass = resourceClass;
    }

    /**
     * Get all unique characters for resources string values to symbols filtering
     * ignore space characters
     */
    public final String getCharsForKeys(String pattern) {
        final Field[] fields = resourceClass.getFields();
        String alphabet = "";
        Set<Character> set = new TreeSet<>();

        alphabet += appendUniqueChars(set, alphabet);
        // With prefix "menu" and pattern "title" the key is "menu_title"; matching is by
        // substring, so "main_menu_title_2" also matches.
        String finalPattern = prefix.isEmpty() ? pattern : prefix + "_" + pattern;
        for (Field field : fields) {
            String name = field.getName();
            if (name.contains(finalPattern)) {
                String charsForKey = getResourceString(name);
                alphabet += appendUniqueChars(set, charsForKey);
            }
        }
        return alphabet;
    }

    private String appendUniqueChars(Set<Character> set, String chars) {
        String result = "";
        for (Character c : chars.toCharArray()) {
            if (!Character.isSpaceChar(c)) {
                // Set.add returns false for a repeat, so each character is emitted once, in order
                // of first appearance rather than the TreeSet's sorted order.
                boolean notContain = set.add(c);
                result += notContain ? String.valueOf(c) : "";
            }
        }
        return result;
    }


    private String getResourceString(String resourceName) {
        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(resourceName.trim(), "string", context.getPackageName());
        return context.getString(id);
    }

    /**
     * A null or empty key is logged and yields ""; any other key goes through the same lookup.
     */
    public final String getStringOrEmpty(String key) {
        if (key != null && !key.isEmpty()) {
            return getResourceString(key);
        } else {
            Log.e(UniqueCharCollector.class.getSimpleName(), "No string found for string resource " + key);
            return "";
        }
    }

}
