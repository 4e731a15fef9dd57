/*
 * Media server for the download jobs: HTTP on 127.0.0.1 (free port), one body with Content-Length,
 * ETag, Range/If-Range. "/<n>/name" redirects n times; "slow" paths take three seconds.
 */
package com.example.asahubtv_app;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;

public final class VideoServer {
    /**
     * BODY is filled once from Random(1) when base() first runs, so every run serves the same
     * 300,000 bytes and tests can compare downloads with BODY.
     */
    public static final byte[] BODY = new byte[300_000];
    /** The last Range and If-Range asked for. */
    public static volatile String asked;
    /**
     * base stays null until the first base() call. The synchronized method makes sure only one
     * server starts and all later calls reuse its address.
     */
    private static String base;

    public static synchronized String base() throws Exception {
        if (base == null) {
            new Random(1).nextBytes(BODY);
            // Port 0 lets the system choose a free port; the chosen port is read back for the
            // address.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", VideoServer::serve);
            // A cached pool serves each request on its own thread, so a slow body does not hold up
            // other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base;
    }

    private static void serve(HttpExchange exchange) {
        // With a limit of 3, "/2/a.mp4" splits to "", "2" and "a.mp4", so path[1] is the first
        // segment and path[2] is the rest.
        String[] path = exchange.getRequestURI().getPath().split("/", 3);
        Headers in = exchange.getRequestHeaders(), out = exchange.getResponseHeaders();
        String range = in.getFirst("Range"), ifRange = in.getFirst("If-Range");
        // The digits of Range are kept only when If-Range is absent or matches the ETag; otherwise
        // the whole body is sent from 0. For example, "bytes=1000-" gives 1000.
        int from = range != null && (ifRange == null || ifRange.equals("\"v1\"")) ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        // A fresh slow request sends 10,000-byte chunks with 100 ms after each: 30 chunks, about
        // three seconds. A resumed request sends the rest in one write.
        int step = path[1].contains("slow") && from == 0 ? 10_000 : BODY.length;
        try (OutputStream body = exchange.getResponseBody()) {
            // Each redirect lowers the count by one: "/2/a" goes to "/1/a", then "/0/a". "0" does
            // not match the pattern, so that request is served. A length of -1 means no body.
            if (path[1].matches("[1-9]\\d*")) {
                out.set("Location", "/" + (Integer.parseInt(path[1]) - 1) + "/" + path[2]);
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
                return;
            }
            // When neither header was sent, asked is "null null".
            asked = range + " " + ifRange;
            out.set("Content-Type", "video/mp4");
            out.set("ETag", "\"v1\"");
            out.set("Content-Range", "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
            // The status is 206 when resuming, else 200, and the length is what remains:
            // BODY.length - from.
            exchange.sendResponseHeaders(from > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, BODY.length - from);
            for (int at = from; at < BODY.length; at += step) {
                body.write(BODY, at, Math.min(step, BODY.length - at));
                body.flush();
                Thread.sleep(step < BODY.length ? 100 : 0);
            }
        } catch (Exception hungUp) {
        }
    }
}
