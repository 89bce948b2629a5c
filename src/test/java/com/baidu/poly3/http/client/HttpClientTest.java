/*
 * Runs HttpClient against an in-process JDK HttpServer on loopback to check what requests carry
 * and how results come back. The server records each request's method, body and four headers, and
 * answers 404 on /missing and 201 elsewhere. call issues one request carrying an X-Token header,
 * waits for its single callback and tags the answer with the thread it ran on. events collects the
 * JSON statistics lines logged under the StatisticsSender tag, which shows which failures get
 * reported.
 */
package com.baidu.poly3.http.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.statistics.StatisticsSender;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port; the real one is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String line = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // A missing header is appended as null, which the GET case relies on for Content-Type.
            for (String name : new String[] {"X-Token", "deviceType", "osVersion", "Content-Type"}) {
                line += "|" + ex.getRequestHeaders().getFirst(name);
            }
            seen.add(line);
            boolean missing = ex.getRequestURI().getPath().equals("/missing");
            byte[] out = (missing ? "nope" : "ok " + ex.getRequestMethod()).getBytes(UTF_8);
            // Paths other than /missing answer 201, which the client must still treat as success.
            ex.sendResponseHeaders(missing ? 404 : 201, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** What the request's single callback saw, prefixed with its thread. */
    private static String call(String url, String method, String body) throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Each request gets a fresh client and a headers object carrying X-Token t1.
        new HttpClient().execute(new PolyRequestConfig(url, method, body, new Headers().set("X-Token", "t1")),
                new StringCallBack() {
                    @Override
                    public void onSuccess(String response, int code) {
                        got.add(thread() + " success " + code + " " + response);
                    }

                    @Override
                    public void onFailure(int code, String b, String path) {
                        got.add(thread() + " failure " + code + " " + b + " " + path);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        got.add(thread() + " failure " + t.getClass().getSimpleName());
                    }
                });
        // Waits up to 10 s, idling the main looper so callbacks posted there run, and sleeps so
        // the worker thread can progress.
        long end = System.nanoTime() + 10_000_000_000L;
        while (got.isEmpty() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    private static String thread() {
        // A callback run while the main looper is current counts as main.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    /** Logged statistics events (StatisticsReporter's "record" lines are skipped). */
    private static List<String> events() {
        // Only messages starting with { are kept, so every kept entry parses as a JSON object.
        return ShadowLog.getLogsForTag(StatisticsSender.TAG).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("{")).collect(Collectors.toList());
    }

    @Test
    public void postAndGetReachServerWithHeadersAndSucceedOnMainThread() throws Exception {
        assertEquals("main success 201 ok POST", call(base + "/pay", "POST", "{\"a\":1}"));
        assertEquals("main success 201 ok GET", call(base + "/pay?x=1", "GET", null));
        int os = Build.VERSION.SDK_INT;
        // Each line is method, body, then X-Token, deviceType, osVersion and Content-Type: the
        // client adds ANDROID and the SDK level, and sets the JSON content type only on POST.
        assertEquals(Arrays.asList("POST {\"a\":1}|t1|ANDROID|" + os + "|application/json;charset=utf-8",
                "GET |t1|ANDROID|" + os + "|null"), seen);
        assertTrue(events().isEmpty());
    }

    @Test
    public void otherCodeAndRefusedConnectionReachOnFailureOnMainThread() throws Exception {
        // A 404 reaches the three-argument onFailure with code, body and path, and logs no event.
        assertEquals("main failure 404 nope /missing", call(base + "/missing", "GET", null));
        assertTrue(events().isEmpty());

        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // A refused connection reaches onFailure(Throwable) on the main thread and logs one event
        // with id 1, the request path and the exception in errMsg.
        assertEquals("main failure ConnectException", call("http://127.0.0.1:" + port + "/refused", "POST", "{}"));
        assertEquals(1, events().size());
        JSONObject event = new JSONObject(events().get(0));
        assertEquals("1", event.getString("id"));
        assertEquals("/refused", event.getString("path"));
        assertTrue(event.getString("errMsg").contains("ConnectException"));
    }
}
