package com.baidu.platform.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Treats a page that has not finished loading by the time this runs as failed.
 */
class PageTimeoutCheck implements Runnable {
    private final FullWebViewActivity$WebClient client;
    private final WebView webView;
    private final String url;

    PageTimeoutCheck(FullWebViewActivity$WebClient client, WebView webView, String url) {
        this.client = client;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        if (!client.pageFinished) {
            webView.stopLoading();
            client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", url);
        }
    }
}
