/*
 * Hosts one web page full screen, with a tap-to-retry screen for load failures. onCreate stacks a
 * WebView and a hidden error TextView in a FrameLayout and loads the Intent's url; the nested
 * WebClient then reaches the activity's private state through the static accessors. Each page
 * start posts a PageTimeoutCheck for eight seconds later, which calls onReceivedError if the page
 * is still unfinished; an http(s) error hides the WebView and shows the error view, whose tap
 * reloads the stored failing URL. Links with http(s) URLs are reloaded with extra headers, and
 * other schemes open another app only when a prefix from the SdkSettings list matches.
 */
package com.baidu.platform.ui;

import sdk.common.core.SdkSettings;
import sdk.common.core.config.GrayConfig;
import sdk.common.core.support.Codes;
import sdk.common.core.support.Reporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page at the start Intent's "url" full screen; with "hideGoBack" the page's goBack
 * element is hidden.
 */
public class FullWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HIDE_GO_BACK = "hideGoBack";

    /**
     * Read by WebClient at each page start and finish; set in onCreate before the first load.
     */
    public boolean hideGoBack;
    private WebView webView;
    private TextView errorView;
    /**
     * URL from the latest onReceivedError call, whatever its scheme; the retry tap reloads it.
     */
    private String failingUrl;
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideGoBack = getIntent().getBooleanExtra(EXTRA_HIDE_GO_BACK, false);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient(this));
        errorView = new TextView(this);
        errorView.setText("网页加载失败，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view, shows the WebView again and reloads the URL stored
                // by the last error.
                errorView.setVisibility(View.GONE);
                loadFailed = false;
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(failingUrl);
            }
        });
        FrameLayout root = new FrameLayout(this);
        // Added after the WebView, the error view is drawn on top of it when visible.
        root.addView(webView);
        root.addView(errorView);
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public static WebView getWebView(FullWebViewActivity activity) {
        return activity.webView;
    }

    public static Context getHostContext(FullWebViewActivity activity) {
        return activity;
    }

    public static void setFailingUrl(FullWebViewActivity activity, String url) {
        activity.failingUrl = url;
    }

    public static String getFailingUrl(FullWebViewActivity activity) {
        return activity.failingUrl;
    }

    public static void setLoadFailed(FullWebViewActivity activity, boolean failed) {
        activity.loadFailed = failed;
    }

    public static View getErrorView(FullWebViewActivity activity) {
        return activity.errorView;
    }

    /**
     * Bound to one activity through owner; PageTimeoutCheck reads pageFinished to spot a load that
     * never finished.
     */
    public static class WebClient extends WebViewClient {
        // 页面是否加载完成的标记
        public boolean pageFinished = false;
        public final FullWebViewActivity owner;

        public WebClient(FullWebViewActivity activity) {
            this.owner = activity;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Injects a style hiding the element with id goBack; evaluateJavascript needs API 19
            // (KITKAT), so older devices keep the element.
            if (owner.hideGoBack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FullWebViewActivity.getWebView(owner).evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '#goBack{display:none;}'; document.head.appendChild(style);", null);
            }
            super.onPageFinished(webView, url);
            // A pending PageTimeoutCheck for this page now finds this true and does nothing.
            pageFinished = true;
            webView.getTitle();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (owner.hideGoBack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FullWebViewActivity.getWebView(owner).evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '#goBack{display:none;}'; document.head.appendChild(style);", null);
            }
            CookieManager.getInstance().getCookie(url);
            super.onPageStarted(webView, url, favicon);
            Reporter.report(FullWebViewActivity.getHostContext(owner), Codes.get(76));
            // Cleared before the check is posted; 8000 ms later on the main looper the check acts
            // only if pageFinished is still false and this url is still the WebView's URL.
            pageFinished = false;
            // 延时 8 秒执行超时检查
            new Handler(Looper.getMainLooper()).postDelayed(new PageTimeoutCheck(this, webView, url),8*1000);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Stored before the scheme test, so any error updates the URL a retry reloads.
            FullWebViewActivity.setFailingUrl(owner, failingUrl);
            if (!FullWebViewActivity.getFailingUrl(owner).startsWith("http") && !FullWebViewActivity.getFailingUrl(owner).startsWith("https")) {
                return;
            }
            FullWebViewActivity.setLoadFailed(owner, true);
            if (FullWebViewActivity.getWebView(owner) != null) {
                FullWebViewActivity.getWebView(owner).clearCache(true);
            }
            webView.setVisibility(View.GONE);
            if (FullWebViewActivity.getErrorView(owner) != null && FullWebViewActivity.getErrorView(owner).getVisibility() != View.VISIBLE) {
                FullWebViewActivity.getErrorView(owner).setVisibility(View.VISIBLE);
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
            httpAuthHandler.useHttpAuthUsernamePassword();
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the request, so that page is not loaded.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 如果请求的 url 是 http 或 https 开头，带上 referer 重新加载
            if (url.startsWith("http") || url.startsWith("https")) {
                // 重新请求拼接 referer
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", url);
                if (GrayConfig.getInstance().isGrayEnabled()) {
                    headers.put("Gray", "1");
                }
                // Every http(s) navigation is redone here with these headers and consumed, so the
                // WebView never follows such a link itself.
                webView.loadUrl(url, headers);
                return true;
            }
            // 如果请求的 url 非 http 或 https 开头，处理为第三方 app 调起
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // No activity can take the Intent: a toast is posted on the WebView and the link
                // is consumed.
                if (intent.resolveActivity(owner.getPackageManager()) == null) {
                    webView.post(new ShowNoAppRunnable(this));
                    return true;
                }
                // 获取第三方 app 白名单，以 # 分隔
                String appWhiteListStr = SdkSettings.getInstance().getAllowedSchemes(FullWebViewActivity.getHostContext(owner));
                if (!TextUtils.isEmpty(appWhiteListStr)) {
                    // split keeps inner empty entries, e.g. "a##b" gives "a", "", "b"; the isEmpty
                    // test skips them.
                    String[] whiteList = appWhiteListStr.split("#");
                    if (whiteList != null && whiteList.length > 0) {
                        for (int i = 0; i < whiteList.length; i++) {
                            String whiteSchema = whiteList[i];
                            // Case-sensitive prefix test; the first match starts the app.
                            if (!TextUtils.isEmpty(whiteSchema) && url.startsWith(whiteSchema)) {
                                // 白名单内的调起第三方 app
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FullWebViewActivity.getHostContext(owner).startActivity(intent);
                                return true;
                            }
                        }
                    }
                }
                // Resolvable but not allowed, or no list set: false leaves the URL to the WebView.
                return false;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
