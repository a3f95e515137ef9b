/*
 * Host stand-in, not the app's code: Android's download service behind DownloadManager (Robolectric's
 * own shadow only records requests). An enqueued request is fetched on a thread of its own into the
 * request's destination file; then, on the main looper, its status becomes successful (or failed,
 * and the partial file is gone) and ACTION_DOWNLOAD_COMPLETE is sent with the download's id, as the
 * service does. Queries answer with that status (Robolectric's cursor).
 */
package com.dradario.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class ShadowDownloadManager extends org.robolectric.shadows.ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        String url = shadow.getUri().toString();
        File destination = new File(shadow.getDestination().getPath());
        new Thread(() -> {
            boolean fetched = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any response but 200 fails the download at once, with no retry or progress;
                // Android's download service can pause and retry a failing download before it
                // gives up.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    destination.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    fetched = true;
                }
                connection.disconnect();
            } catch (Exception e) {
                System.out.println("[download service] " + url + ": " + e);
            }
            if (!fetched) {
                destination.delete();
            }
            int status = fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
            System.out.println("[download service] " + url + (fetched ? " -> " + destination : " failed"));
            new Handler(Looper.getMainLooper()).post(() -> {
                shadow.setStatus(status);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }, "download " + id).start();
        return id;
    }
}
