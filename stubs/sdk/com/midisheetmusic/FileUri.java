// Stand-in for the MidiSheetMusic library's FileUri, written from this app's calls; not the
// library.
package com.midisheetmusic;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUri {
    private final Uri uri;

    public FileUri(Uri uri, String displayName) {
        // displayName is dropped, where the library keeps it as the file's display name.
        this.uri = uri;
    }

    /** The file's bytes, or null when it cannot be read. */
    public byte[] getData(Context context) {
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
