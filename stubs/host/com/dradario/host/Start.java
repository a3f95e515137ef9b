/*
 * Host stand-in, not the app's code: README's start. It starts the file server that stands in for
 * the app's servers, points the app's server settings at it, and runs StartRun, which starts the
 * app under Robolectric the way Android does.
 */
package com.dradario.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        try (FileServer server = FileServer.start()) {
            pointServersAt(server);
            Result result = new JUnitCore().run(StartRun.class);
            result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
            System.exit(result.wasSuccessful() ? 0 : 1);
        }
    }

    /** Points every server URL the app reads from a setting at the file server. */
    public static void pointServersAt(FileServer server) {
        System.setProperty("custoppromos.config.url", server.url() + "config/");
        System.setProperty("songs.server.url", server.url() + "songs");
    }
}
