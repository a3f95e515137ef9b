/*
 * Stream and storage helpers. They find the app's external music folder, copy a bundled asset to a
 * file, read a stream fully into memory, and close streams without throwing. copyAsset and
 * readBytes move data in 8 KB chunks, and copyAsset always closes both of its streams through
 * closeQuietly, whether the copy succeeds or fails.
 */
package com.dradario.g.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoHelper {

    /**
     * @return the app's music folder on external storage (recordings, exports), made if missing
     * @throws IOException when external storage is not available
     */
    public static String getMusicDirectory(Context context) throws Exception {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // mkdirs is tried only when the folder is missing. getExternalFilesDir returns null when
        // shared storage is unavailable.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("No music directory on external storage");
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies the asset file to the path; a failure is logged.
     */
    public static void copyAsset(AssetManager assets, String assetPath, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            // The target's folders must exist before FileOutputStream can create the file.
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e("IoHelper", "Cannot copy asset " + assetPath + " to " + path, e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Reads until the end of the stream. The caller keeps ownership of in and must close it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Closes the stream if there is one, ignoring a failure.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted, so finally blocks can close streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
