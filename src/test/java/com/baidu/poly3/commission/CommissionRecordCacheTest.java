/*
 * Exercises CommissionRecordCache against a stub settle server. Saved records go into a JSON array
 * file in the app's files directory, and syncRecords posts them and reports one code and result to
 * a SettleResultListener. setUp sets the app context, deletes the cache file so each test starts
 * with no records, and points the base URL at the stub. tearDown stops the stub and clears the
 * base URL. Results go into a thread-safe list because the listener may be called off the test
 * thread.
 */
package com.baidu.poly3.commission;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.api.UrlUtils;
import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.SettleServer;

@RunWith(RobolectricTestRunner.class)
public class CommissionRecordCacheTest {
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final SettleResultListener listener = (code, result) -> results.add(code + " " + result);
    private SettleServer server;
    private File cache;

    @Before
    public void setUp() throws Exception {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        // The file name must match the one the cache writes, or the reads and the existence check
        // below look at the wrong file.
        cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "poly_cashier_commission_record_cache.json");
        cache.delete();
        server = new SettleServer(0);
        UrlUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        UrlUtils.setBaseUrl(null);
    }

    private JSONArray cached() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(cache.toPath()), UTF_8));
    }

    private static void save(int... ns) throws Exception {
        for (int n : ns) {
            CommissionRecordCache.saveRecord(new JSONObject().put("n", n));
        }
    }

    /** The single "code result" the listener heard. */
    private String sync() throws Exception {
        results.clear();
        // Polls for up to 10 s, idling the main looper each round so callbacks posted there run;
        // exactly one listener call is required.
        CommissionRecordCache.syncRecords(listener);
        long end = System.nanoTime() + 10_000_000_000L;
        while (results.isEmpty() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void saveRecordKeepsNewest100WithOperateTime() throws Exception {
        // operateTime is in whole seconds; the 60 s window tolerates a slow loop.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 105; i++) {
            save(i);
        }
        JSONArray records = cached();
        assertEquals(100, records.length());
        for (int i = 0; i < records.length(); i++) {
            // 105 saves keep only the newest 100, dropping the oldest first, so index 0 holds n =
            // 5 and index 99 holds n = 104.
            assertEquals(i + 5, records.getJSONObject(i).getInt("n"));
            long time = Long.parseLong(records.getJSONObject(i).getString("operateTime"));
            assertTrue(time >= now && time <= now + 60);
        }
    }

    @Test
    public void syncSendsCachedRecordsAndReportsAnswer() throws Exception {
        save(1, 2);
        // Success is code 0 with the server's count; records arrive in save order with operateTime
        // added, and the cache file is removed afterwards.
        assertEquals("0 {\"count\":2}", sync());
        assertEquals(2, server.records.size());
        assertEquals(1, new JSONObject(server.records.get(0)).getInt("n"));
        assertTrue(new JSONObject(server.records.get(1)).has("operateTime"));
        assertFalse(cache.exists());
    }

    @Test
    public void syncWithNoRecordsOrUnreachableServerReportsFailure() throws Exception {
        // An empty cache gives code 1 without any record reaching the server.
        assertEquals("1 no records", sync());

        save(1, 2);
        int port;
        // Binding and at once closing a socket yields a local port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        UrlUtils.setBaseUrl("http://127.0.0.1:" + port);
        String result = sync();
        // A network failure is code 2 with the exception named in the text, and both records stay
        // cached in order for a later sync.
        assertTrue(result, result.startsWith("2 ") && result.contains("ConnectException"));
        assertEquals(2, cached().length());
        assertEquals(2, cached().getJSONObject(1).getInt("n"));
        assertTrue(server.records.isEmpty());
    }
}
