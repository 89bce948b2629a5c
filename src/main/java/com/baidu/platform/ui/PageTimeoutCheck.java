package com.baidu.platform.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Treats the page as failed when it is still the one loading, unfinished, by the time this runs;
 * a check left from an earlier page does nothing.
 */
class PageTimeoutCheck implements Runnable {
    private final FullWebViewActivity.WebClient client;
    private final WebView webView;
    private final String url;

    PageTimeoutCheck(FullWebViewActivity.WebClient client, WebView webView, String url) {
        this.client = client;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        // pageFinished is cleared at every start, and the URL test drops checks for pages already
        // replaced. Example: if A starts and then B, A's check finds getUrl() is B and does
        // nothing.
        if (!client.pageFinished && url.equals(webView.getUrl())) {
            // Stopped first so the load cannot finish after the error view is up.
            webView.stopLoading();
            // Goes through the same path as a real error, so http(s) URLs get the retry view.
            client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", url);
        }
    }
}
