/*
 * Fills plain Java objects from feature JSON by reflection: each instance field that is not
 * static, final or transient is read under its JSON key and assigned. Field types map to parsers
 * through a map that doubles as a cache; parsers already in the map win, and missing ones are
 * built once on demand and stored back. Parse or assignment failures are tolerated only on fields
 * marked @Optional, which then keep their initial values.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.features.annotations.Index;
import com.dradario.custoppromos.features.annotations.Named;
import com.dradario.custoppromos.features.annotations.Optional;
import com.dradario.custoppromos.features.parsers.CustomParser;
import com.dradario.custoppromos.features.parsers.Parser;
import com.dradario.custoppromos.features.parsers.ParserUtils;
import com.dradario.custoppromos.features.selectors.SelectorUtils;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.utils.Functional;
import com.google.gson.internal.Primitives;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolve feature state automatically
 */
public class AnnotatedStateResolver extends FeatureStateResolver {

    private static final String TAG = "AnnotatedStateResolver";

    /* Parsers, that can parse enclosing types and it's static content */
    private Map<Class, Parser> mParsers;
    private Logger mLogger;

    public AnnotatedStateResolver(Map<Class, Parser> parsers, Logger logger) {
        mParsers = parsers;
        mLogger = logger;
    }

    @Override
    public void resolveState(Object stateHolder, UnresolvedFeature feature) {
        // Only fields declared on the holder's own class are considered, so inherited fields are
        // not filled.
        final List<Field> fields = getModifiedFields(stateHolder);
        for (final Field f : fields) {

            /* Skip resolving 'index' fields */
            if (isIndexField(f)) {
                continue;
            }

            // The key comes from @Named when present, e.g. ActivePromos.mPromos is read from
            // "promotions".
            final String key = getName(f);
            Class<?> fieldType = f.getType();
            if (fieldType == List.class) {
                /* Registers a parser for the list's element type */
                final ParameterizedType listType = (ParameterizedType) f.getGenericType();
                // This caches a parser for the element type; the field itself is then looked up
                // under its raw type, so a List field uses the entry stored under List.class.
                getParserFor((Class<?>) listType.getActualTypeArguments()[0]);
            }
            f.setAccessible(true);

            final Functional.Optional optional = feature.get(key, getParserFor(fieldType));

            try {

                f.set(stateHolder, optional.get());

            } catch (IllegalAccessException e) {

                e.printStackTrace();
                // Access problems are logged and the field is left as it was; the loop continues
                // with the next field.
                mLogger.e(TAG, "can't set field : " + f.getName() + " " + e.getMessage());

            } catch (RuntimeException e) {

                // A RuntimeException from get() or set(), such as a type mismatch, leaves an
                // @Optional field at its initial value (ActivePromos keeps 10 minutes); on any
                // other field it aborts the whole resolution.
                if (!isOptional(f)) {
                    throw e;
                }

            }

        } /* for fields */

    }

    public static boolean isIndexField(Field f) {
        final Class<?> fieldType = f.getType();
        return f.isAnnotationPresent(Index.class) &&
                isPrimitive(fieldType) &&
                Number.class.isAssignableFrom(fieldType.isPrimitive() ? Primitives.wrap(fieldType) : fieldType);
    }

    private static boolean isOptional(Field f) {
        return f.isAnnotationPresent(Optional.class);
    }

    /* Return list of non-static, non-final and non-transient fields */
    public static List<Field> getModifiedFields(Object instance) {
        final List<Field> fields = new ArrayList<>();
        for (Field f : instance.getClass().getDeclaredFields()) {
            final int mod = f.getModifiers();
            if (!Modifier.isTransient(mod) && !Modifier.isFinal(mod) && !Modifier.isStatic(mod)) {
                fields.add(f);
            }
        }
        return fields;
    }

    public static <T> List<Field> getIndexFields(T stateHolder) {
        final List<Field> modifiedFields = AnnotatedStateResolver.getModifiedFields(stateHolder);
        final List<Field> indexFields = new ArrayList<>();
        for (Field f : modifiedFields) {
            if (isIndexField(f)) {
                indexFields.add(f);
            }
        }
        return indexFields;
    }

    @SuppressWarnings("unchecked")
    private <T> Parser<T> getParserFor(Class<T> fieldType) {
        // A parser already in the map, whether supplied by the caller or created earlier, is
        // reused; new ones go into the same map, which is shared with whoever passed it in.
        if (!mParsers.containsKey(fieldType)) {
            final Parser parser = createParser(fieldType);
            mParsers.put(fieldType, parser);
        }
        return mParsers.get(fieldType);
    }

    @SuppressWarnings("unchecked")
    private <I, T, O extends Parser<I>> O createParser(Class<I> fieldType) {
        // Dispatch order matters: arrays first, then primitives, wrappers and String, then enums,
        // and every remaining class falls to the reflective custom parser.
        if (fieldType.isArray()) {

            return (O) generateArrayParser((Class<T[]>) fieldType);

        } else {

            if (isPrimitive(fieldType)) {

                return (O) ParserUtils.primitiveParser(fieldType);

            } else {

                if (fieldType.isEnum()) {

                    return (O) generateEnumParser((Class<Enum>) fieldType);

                } else {

                    return (O) generateCustomParser(fieldType);

                }

            }


        }
    }

    private static Parser<Enum> generateEnumParser(final Class<Enum> enumClass) {

        return new Parser<Enum>() {
            @Override
            public Enum call(JSONObject json, String key) throws JSONException {
                // A missing key throws JSONException, and a string matching no constant throws
                // IllegalArgumentException from valueOf.
                final String value = json.getString(key);
                return valueOf(enumClass, value);
            }
        };

    }

    private <T> Parser<T[]> generateArrayParser(Class<T[]> arrayType) {
        final Class<T> elementClass = (Class<T>) arrayType.getComponentType();
        final Parser<List<T>> listParser = createListParser(elementClass);

        return new Parser<T[]>() {
            @Override
            public T[] call(JSONObject json, String key) throws JSONException {
                final List<T> parsedList = listParser.call(json, key);
                // Building the array from the element class gives the right runtime type, e.g. a
                // String[] field with ["a","b"] gets a String[2] rather than an Object[] that
                // set() would reject.
                final T[] arrayResult = (T[]) Array.newInstance(elementClass, parsedList.size());
                return parsedList.toArray(arrayResult);
            }
        };

    }

    @SuppressWarnings("unchecked")
    private <T> Parser<List<T>> createListParser(final Class<T> elementClass) {
        if (isPrimitive(elementClass)) {

            return (Parser<List<T>>) ParserUtils.customArrayParser(SelectorUtils.primitiveSelector(elementClass));

        } else {

            if (elementClass.isEnum()) {

                final Parser<List<T>> listParser = (Parser<List<T>>) ParserUtils.<T>enumArrayParser((Class<Enum>) elementClass);
                return listParser;

            } else {

                // Non-enum, non-primitive elements must resolve to a CustomParser; parsers
                // generated here are, and a caller-registered parser for such a type must be one
                // too, or this cast fails.
                final CustomParser<T> customParser = (CustomParser<T>) getParserFor(elementClass);
                return (Parser<List<T>>) ParserUtils.customArrayParser(SelectorUtils.customSelectorFor(customParser));

            }

        }
    }

    private <T> CustomParser<T> generateCustomParser(final Class<T> fieldType) {
        return new CustomParser<T>() {
            @Override
            public T instantiate(JSONObject descriptor) throws JSONException {
                T instance = null;
                try {

                    // Each descriptor produces a fresh instance through the no-argument
                    // constructor, so field initializers supply the defaults for @Optional fields.
                    instance = (T) instantiateWithDefault(fieldType);

                    final List<Field> fields = getModifiedFields(instance);

                    for (Field f : fields) {

                        /* Skip resolving 'index' fields */
                        if (isIndexField(f)) {
                            continue;
                        }

                        f.setAccessible(true);
                        // Nested types go through the same cache, so a field of a custom type is
                        // parsed recursively by its own generated parser.
                        final Parser subParser = getParserFor(f.getType());

                        try {

                            f.set(instance,
                                    subParser.call(descriptor, getName(f)));

                        } catch (JSONException e) {

                            /* If field is not @Optional */
                            if (!isOptional(f)) {
                                // Only JSONException is tolerated here; other exceptions from a
                                // sub-parser, such as an unknown enum name, propagate even for
                                // @Optional fields.
                                throw e;
                            }

                        }

                    } /* for fields */

                } catch (FeatureInstantiationException e) {

                    // On instantiation or access failure the error is logged and the method
                    // returns null, or an instance filled only up to the failing field.
                    mLogger.e(TAG, e);

                } catch (IllegalAccessException e) {

                    mLogger.e(TAG, e);

                }

                return instance;

            }

        };
    }

    private <T> T instantiateWithDefault(Class<T> fieldType) throws FeatureInstantiationException {
        try {

            /* No constructor instantiate */
            final Constructor<T> constructor = fieldType.getDeclaredConstructor();
            // Allows private no-argument constructors; a class with only parameterized
            // constructors fails with NoSuchMethodException.
            constructor.setAccessible(true);

            return constructor.newInstance();

        } catch (NoSuchMethodException e) {
            throw new FeatureInstantiationException("Can't find constructor");
        } catch (IllegalAccessException e) {
            throw new FeatureInstantiationException("Illegal access to constructor");
        } catch (InstantiationException e) {
            throw new FeatureInstantiationException("Can't instantiate feature");
        } catch (InvocationTargetException e) {
            throw new FeatureInstantiationException(e.getMessage());
        }
    }

    private static String getName(Field f) {
        final Annotation[] annotations = f.getDeclaredAnnotations();
        String name = f.getName();
        for (Annotation a : annotations) {
            if (Named.class.isAssignableFrom(a.getClass())) {
                final Named keyName = (Named) a;
                name = keyName.value();
                break;
            }
        }
        // An empty @Named value falls back to the field name, e.g. @Named("") on mFoo yields
        // "mFoo".
        return "".equals(name) ? f.getName() : name;
    }
}
