/*
 * Stand-in for the commission settle server, which can't be had here. It takes the records that
 * SettleTask posts (a JSON array) at /commission/settle, keeps them, and answers {"count":N} with
 * how many it took. Runs on its own: java stubs/SettleServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettleServer {
    private final HttpServer server;
    /** The records taken so far, one JSON object each. */
    public final List<String> records = new CopyOnWriteArrayList<>();

    public SettleServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/commission/settle", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> taken = splitArray(body);
            int status = taken == null ? 400 : 200;
            String answer = taken == null ? "{\"error\":\"not a JSON array\"}" : "{\"count\":" + taken.size() + "}";
            if (taken != null) {
                records.addAll(taken);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The URL to hand to UrlUtils.setBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The top-level objects of a JSON array, or null when the text is no array of objects. */
    static List<String> splitArray(String json) {
        String text = json.trim();
        if (!text.startsWith("[") || !text.endsWith("]")) {
            return null;
        }
        List<String> items = new java.util.ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 1; i < text.length() - 1; i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == '}' && --depth == 0) {
                items.add(text.substring(start, i + 1));
            }
        }
        return depth == 0 ? items : null;
    }

    public static void main(String[] args) throws IOException {
        SettleServer server = new SettleServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("settle stand-in listening at " + server.baseUrl());
    }
}
