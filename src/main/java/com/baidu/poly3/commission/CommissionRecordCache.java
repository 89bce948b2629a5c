/*
 * Keeps commission order records in a JSON array file in the app's files directory. saveRecord
 * stamps each record with an operateTime, reads the whole array through readCache (which deletes
 * the file after a successful parse), appends the record, trims the oldest entry past 100, and
 * writes the array back. syncRecords submits a SettleTask to the thread pool.
 */
package com.baidu.poly3.commission;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.settle.SettleResultListener;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.IoUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionRecordCache {
    private static final String CACHE_FILENAME = "poly_cashier_commission_record_cache.json";

    // 佣金订单记录的最大缓存数目
    private static final int CACHE_SIZE = 100;

    // 写入订单信息到本地 cache
    public static void saveRecord(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            // The time is stored as seconds since the epoch, as a string; if the put fails, the
            // record is still saved without it.
            obj.put("operateTime", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (JSONException e) {
        }

        // readCache deletes the file once parsed, so the writeCache call below is what restores
        // the records on disk. A missing or unparsable file yields null, and the save then starts
        // a fresh array.
        JSONArray array = readCache();
        if (array == null) {
            array = new JSONArray();
        }
        array.put(obj);

        // 超过限制数目后，删除最老一条
        if (array.length() > CACHE_SIZE) {
            // Only one entry is dropped per save. For example, 100 stored plus 1 new gives 101,
            // and removing index 0 returns the array to 100.
            array.remove(0);
        }

        writeCache(array);
    }

    // 从本地 cache 取出所有订单信息，解析成功后删除 cache 文件
    static synchronized JSONArray readCache() {
        File cache = new File(AppContext.getAppContext().getFilesDir(), CACHE_FILENAME);
        if (!cache.exists()) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(IoUtils.readFile(cache));
        } catch (JSONException e) {
            return array;
        }
        cache.delete();
        return array;
    }

    public static void syncRecords(SettleResultListener listener) {
        ThreadPoolUtil.execute(new SettleTask(listener));
    }

    private static synchronized void writeCache(JSONArray array) {
        // An empty array is never written, which leaves no cache file behind.
        if (array == null || array.length() == 0) {
            return;
        }

        File cache = new File(AppContext.getAppContext().getFilesDir(), CACHE_FILENAME);
        IoUtils.writeFile(array.toString(), cache);
    }
}
