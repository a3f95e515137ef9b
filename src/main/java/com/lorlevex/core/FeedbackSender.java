/*
 * Sends one fire-and-forget GET that reports an ad ID as feedback. sendFeedback splits the
 * configured host-and-path string on slashes, puts the first piece in the authority and the rest
 * in the path, and appends fixed query values. It then hands the request to a new cached thread
 * pool, so the caller never waits on the network.
 */
package com.lorlevex.core;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedbackSender {
    private static final String logTag = FeedbackSender.class.getSimpleName();

    public final void sendFeedback(String adID) {
        ExecutorService service = Executors.newCachedThreadPool();
        // lorlevex.feedback.url and lorlevex.feedback.scheme point the GET at another server.
        String plotAdUrl = System.getProperty("lorlevex.feedback.url", "lorlevex.me/api/v2/events");
        // With the default string, the pieces are the host followed by api, v2 and events, and
        // each later piece becomes its own path segment.
        List<String> urlList = Arrays.asList(plotAdUrl.split("/"));
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(System.getProperty("lorlevex.feedback.scheme", "https"));
        for (String part : urlList) {
            if (urlList.indexOf(part) == 0) {
                // Encoded as given, so a host:port authority keeps its colon.
                builder.encodedAuthority(part);
            } else {
                builder.appendPath(part);
            }
        }
        builder.appendQueryParameter("et", "SDK_FEEDBACK");
        builder.appendQueryParameter("r", "1");
        // appendQueryParameter encodes the ad ID, so characters such as & or = in it stay inside
        // the id value.
        builder.appendQueryParameter("id", adID);

        builder.build();
        final String url = builder.toString();

        service.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // getInputStream is what sends the request and waits for the response status;
                    // the body is never read, and any failure is only logged.
                    connection.getInputStream();
                } catch (MalformedURLException e) {
                    Logger.log(logTag, e.getMessage());
                } catch (IOException e) {
                    Logger.log(logTag, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
