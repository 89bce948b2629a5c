package com.baidu.poly3.http.client;

import android.os.Handler;
import android.os.Looper;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.thread.ThreadPoolUtil;

/**
 * Runs requests on the shared pool; their callbacks run on the main thread.
 */
public class HttpClient {
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread called execute.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void execute(PolyRequestConfig config, StringCallBack callback) {
        // Returns at once; the request runs later on a pool thread.
        ThreadPoolUtil.execute(new HttpRequestTask(this, config, callback));
    }
}
