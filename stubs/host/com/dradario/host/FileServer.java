/*
 * Host stand-in, not the app's code: the servers the app names (promo config, songs, Lorlevex
 * API) as one small HTTP file server on this machine. It serves the files of a folder (by
 * default stubs/server) by path, a folder by its index.json; a missing file is a 404. The
 * response carries the Country-Code header a config server sends (the file.server.country
 * property, else this machine's country). In served .json files, {{server}} stands for the
 * server's own base URL (its port is chosen at start), so a served config can name files of this
 * server.
 */
package com.dradario.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public final class FileServer implements AutoCloseable {

    private final HttpServer server;
    private final File root;

    public FileServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Serves stubs/server of the project. */
    public static FileServer start() throws IOException {
        return new FileServer(new File(System.getProperty("file.server.root", "stubs/server")));
    }

    /** The base URL of the served folder, ending with "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (file.isDirectory()) {
            file = new File(file, "index.json");
        }
        exchange.getResponseHeaders().add("Country-Code",
                System.getProperty("file.server.country", Locale.getDefault().getCountry()));
        if (!file.isFile()) {
            System.out.println("[file server] 404 " + exchange.getRequestURI());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{{server}}", url()).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[file server] 200 " + exchange.getRequestURI());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
