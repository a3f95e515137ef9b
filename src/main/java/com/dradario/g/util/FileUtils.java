/*
 * File-system helpers. They list the subfolders among some files, prune a folder's content down to
 * a set of kept names, and check the permission to read storage. The helpers take an array such as
 * File.listFiles returns and treat its null result, given for a folder that cannot be read, as
 * empty.
 */
package com.dradario.g.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.badlogic.gdx.utils.Array;

import java.io.File;

public final class FileUtils {

    /**
     * @return the names of the folders among the files (none for null)
     */
    public static Array<String> getDirectoryNames(File[] files) {
        Array<String> names = new Array<>();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * Deletes, folders with their content, each of the files whose name is not kept.
     */
    public static void deleteFilesExcept(File[] files, Array<String> keptNames) {
        if (files != null) {
            for (File file : files) {
                // Bare names are matched with equals, not identity, so any file or folder with a
                // kept name survives with all its content.
                if (!keptNames.contains(file.getName(), false)) {
                    delete(file);
                }
            }
        }
    }

    private static void delete(File file) {
        // Depth-first: children are deleted before their folder, since File.delete fails on a
        // folder that is not empty; a plain file lists as null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

}
