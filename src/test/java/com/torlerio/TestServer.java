/*
 * A small HTTP server on a free local port for tests. files maps each path to its bytes, and
 * handle serves them on a thread pool, adding each requested path to requests and storing its
 * headers. url builds the address of a path with the port that was picked, and close stops the
 * server at once.
 */
package com.torlerio;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * What the tests serve on 127.0.0.1: each path answers its bytes (a Range request gets 206 while
 * ranges is on), with the content type guessed from the name; other paths answer 404. It records
 * the paths asked for and the headers of the last request of each.
 */
public class TestServer implements Closeable {
    /**
     * Public so tests can add or change bodies while the server runs; a concurrent map, since
     * handlers read it on pool threads.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, Headers> headers = new ConcurrentHashMap<>();
    /**
     * volatile so that a change made on the test thread is seen by the handler threads.
     */
    public volatile boolean ranges = true;
    private final HttpServer mServer;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public TestServer put(String path, String body) {
        files.put(path, body.getBytes());
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        // A later request to the same path replaces the stored headers.
        headers.put(path, exchange.getRequestHeaders());
        byte[] body = files.get(path);
        if (body == null) {
            // -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/html");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (ranges && range != null && range.startsWith("bytes=")) {
            // Handles one range only: bytes=2-5 of a 10-byte body gives start 2, end 5,
            // Content-Range bytes 2-5/10 and 4 bytes; bytes=7- gives end 9; an end past the body
            // is cut to its last byte.
            String[] bounds = range.substring(6).split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), body.length - 1) : body.length - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            body = Arrays.copyOfRange(body, start, end + 1);
            status = 206;
        }
        // An empty body is sent with -1, since a length of 0 would mean chunked output to
        // HttpServer.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        mServer.stop(0);
    }
}
