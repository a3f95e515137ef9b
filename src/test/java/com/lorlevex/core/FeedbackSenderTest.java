/*
 * Checks the HTTP request FeedbackSender sends: the lorlevex.feedback.scheme and
 * lorlevex.feedback.url system properties point it at a local MockWebServer, which records the
 * request line.
 */
package com.lorlevex.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackSenderTest {

    @Test
    public void getsTheFeedbackEventForTheAd() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        System.setProperty("lorlevex.feedback.scheme", "http");
        System.setProperty("lorlevex.feedback.url", server.getHostName() + ":" + server.getPort() + "/api/v2/events");
        try {
            new FeedbackSender().sendFeedback("ad 7");
            // Waits up to ten seconds; on timeout takeRequest returns null and the next line
            // fails.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            // The id ad 7 appears percent-encoded as ad%207 in the query.
            assertEquals("GET /api/v2/events?et=SDK_FEEDBACK&r=1&id=ad%207 HTTP/1.1", request.getRequestLine());
        } finally {
            // The properties are cleared even when the test fails, so later tests see neither of
            // them.
            System.clearProperty("lorlevex.feedback.scheme");
            System.clearProperty("lorlevex.feedback.url");
            server.shutdown();
        }
    }
}
