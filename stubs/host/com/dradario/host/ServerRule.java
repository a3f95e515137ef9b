/*
 * Host stand-in, not the app's code: the file server as a JUnit rule (@ClassRule for a test class,
 * @Rule for each test). Before, it serves stubs/server and points every server setting at it
 * (Start.pointServersAt); a test may serve one promo config instead, or stop the server to find
 * the servers down; after, the server is closed.
 */
package com.dradario.host;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ServerRule extends ExternalResource {

    private FileServer server;

    @Override
    protected void before() throws IOException {
        serve(FileServer.start());
    }

    /** Serves config (single quotes for double) next to the served images; null serves stubs/server. */
    public void serve(String config) throws IOException {
        if (config == null) {
            serve(FileServer.start());
            return;
        }
        Path root = Files.createTempDirectory("server");
        Files.createDirectories(root.resolve("config"));
        Files.write(root.resolve("config/com.dradario.realpiano.appinchina_android.json"), config.replace('\'', '"').getBytes());
        Files.createSymbolicLink(root.resolve("images"), new File("stubs/server/images").getAbsoluteFile().toPath());
        serve(new FileServer(root.toFile()));
    }

    private void serve(FileServer next) {
        stop();
        server = next;
        Start.pointServersAt(server);
    }

    /** The base URL of the server now serving. */
    public String url() {
        return server.url();
    }

    /** Stops the server; the settings still point at it, so the app finds its servers down. */
    public void stop() {
        if (server != null) {
            server.close();
        }
        server = null;
    }

    @Override
    protected void after() {
        stop();
    }
}
