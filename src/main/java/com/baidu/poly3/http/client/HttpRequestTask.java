/*
 * Runs one HTTP request described by a PolyRequestConfig over HttpURLConnection and delivers the
 * outcome to a StringCallBack on the client's uiHandler. It adds common headers, copies every
 * header onto the connection, sets the timeouts and method, and writes the body only for POST. A
 * 2xx response is read, passed through callback.parseResponse and sent to onSuccess. Any other
 * status sends the error stream's text to onFailure with the code and path. Any throwable is
 * reported as a statistics event, logged and passed to onFailure(Throwable). The streams are
 * closed in finally.
 */
package com.baidu.poly3.http.client;

import android.text.TextUtils;

import com.baidu.poly3.biz.error.ErrorInfo;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.HeaderUtils;
import com.baidu.poly3.http.api.UrlUtils;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.statistics.StatisticsSender;
import com.baidu.poly3.util.IoUtils;
import com.baidu.poly3.util.Logger;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpRequestTask implements Runnable {
    final HttpClient client;
    final PolyRequestConfig config;
    final StringCallBack callback;

    HttpRequestTask(HttpClient client, PolyRequestConfig config, StringCallBack callback) {
        this.client = client;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Records the start time with StatisticsReporter under an empty key.
        StatisticsReporter.record("", System.currentTimeMillis());
        DataOutputStream os = null;
        InputStream is = null;
        final String body = config.getBody();
        String response;
        final Headers headers = config.getHeaders();
        boolean enableEncrypt = config.isEncrypt();
        // The path is computed before the try so the catch block can include it in the failure
        // event.
        final String path = UrlUtils.getPath(config.getUrl());
        try {
            // Common headers must be merged into the config's headers before the loop below copies
            // them onto the connection.
            HeaderUtils.addCommonHeaders(headers, false);
            URL reqUrl = new URL(config.getUrl());
            final HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
            Map<String, String> map = headers.map();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            conn.setRequestMethod(config.getMethod());

            // Only an exact "POST" method enables output and writes the body; other methods send
            // no body.
            if (TextUtils.equals(config.getMethod(), "POST")) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                // Content-Length is the encoded byte count, which differs from the character count
                // when the body has multi-byte characters. A null body throws here and is handled
                // by the catch block.
                byte[] data = body.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                conn.setRequestProperty("Content-Type", config.getContentType());

                conn.connect();
                os = new DataOutputStream(conn.getOutputStream());
                os.write(data);
                os.flush();
            }

            // For requests without a body, getResponseCode is what actually sends the request and
            // waits for the response.
            final int code = conn.getResponseCode();
            // Treats 200 through 299 inclusive as success.
            if (code >= HttpURLConnection.HTTP_OK && code <= 299) {
                is = conn.getInputStream();

                // With no callback, the response body is never read.
                if (callback != null) {
                    response = IoUtils.readStream(is);
                    // Parsing runs on this worker thread with the encrypt flag. If it throws, the
                    // catch block reports onFailure(Throwable) instead of onSuccess.
                    response = callback.parseResponse(config.getUrl(), enableEncrypt, response);
                    // A final copy is needed so the anonymous Runnable posted to the UI thread can
                    // capture the response.
                    final String finalResponse = response;
                    client.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalResponse, code);
                        }
                    });
                }

            } else {
                is = conn.getErrorStream();
                if (callback != null) {
                    response = IoUtils.readStream(is);
                    final String finalResponse = response;
                    client.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure callback receives the status code, the raw error body
                            // and the request path.
                            callback.onFailure(code, finalResponse, path);
                        }
                    });
                }
            }
        } catch (final Throwable t) {
            // Builds a statistics event of type "1" carrying the path and the error message
            // derived from the throwable.
            StatisticsEvent pe = new StatisticsEvent("1").put("path", path)
                    .put("errMsg", new ErrorInfo("", t).getErrorMessage());
            StatisticsSender.send(pe);
            Logger.error(config.getMethod() + " FAILED", t);
            if (callback != null) {
                client.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(t);
                    }
                });
            }
        } finally {
            // closeQuietly receives both streams, either of which may still be null if the request
            // failed early or was not a POST.
            IoUtils.closeQuietly(is, os);
        }
    }
}
