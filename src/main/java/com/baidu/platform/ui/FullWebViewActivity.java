package com.baidu.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the page at the start Intent's "url" full screen; with "hideGoBack" the page's goBack
 * element is hidden.
 */
public class FullWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HIDE_GO_BACK = "hideGoBack";

    public boolean hideGoBack;
    private WebView webView;
    private TextView errorView;
    private String failingUrl;
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideGoBack = getIntent().getBooleanExtra(EXTRA_HIDE_GO_BACK, false);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FullWebViewActivity$WebClient(this));
        errorView = new TextView(this);
        errorView.setText("网页加载失败，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadFailed = false;
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(failingUrl);
            }
        });
        FrameLayout root = new FrameLayout(this);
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
}
