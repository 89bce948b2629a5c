/*
 * Drives FullWebViewActivity through its WebViewClient on Robolectric to fix how the web page
 * container behaves. Each test launches the activity with a URL and a hide-go-back flag, fetches
 * the WebView and the client installed on it, then calls client callbacks directly. It then checks
 * loaded URLs, extra headers, started intents, toasts and which of the WebView or the error view
 * is visible. The main looper is advanced by hand to fire delayed work. The gray switch is a
 * process-wide singleton and is reset after each test so it can't leak into the next.
 */
package com.baidu.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import sdk.common.core.config.GrayConfig;

@RunWith(RobolectricTestRunner.class)
public class FullWebViewActivityTest {
    private static final String URL = "https://pay.example.com/cashier";
    private FullWebViewActivity activity;
    private WebView webView;
    private WebViewClient client;

    /**
     * setup() runs create, start and resume, so the initial load has already happened when launch
     * returns.
     */
    private void launch(boolean hideGoBack) {
        Intent intent = new Intent().putExtra(FullWebViewActivity.EXTRA_URL, URL)
                .putExtra(FullWebViewActivity.EXTRA_HIDE_GO_BACK, hideGoBack);
        activity = Robolectric.buildActivity(FullWebViewActivity.class, intent).setup().get();
        webView = FullWebViewActivity.getWebView(activity);
        // The client is read from the WebView's shadow, so the tests call the instance the
        // activity actually installed.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Exactly one view is visible: failed hides the WebView (GONE) and shows the error view,
     * otherwise the reverse.
     */
    private void assertFailedShown(boolean failed) {
        assertEquals(failed ? View.GONE : View.VISIBLE, webView.getVisibility());
        assertEquals(failed ? View.VISIBLE : View.GONE, FullWebViewActivity.getErrorView(activity).getVisibility());
    }

    /**
     * Registers a matching activity for an ACTION_VIEW intent on the URL so the package manager
     * can resolve it; without this no app handles the link.
     */
    private void resolvable(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other.app";
        info.activityInfo.name = "com.other.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /**
     * Advances the main looper clock and runs every task that comes due, such as posted toasts and
     * delayed load checks.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @After
    public void resetGray() {
        GrayConfig.getInstance().setGrayEnabled(false);
    }

    @Test
    public void opensWebViewWithClientAndLoadsUrl() {
        launch(false);
        assertTrue(client instanceof FullWebViewActivity.WebClient);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The launch itself loaded EXTRA_URL, and without hide-go-back the finish callback
        // evaluates no script.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertFailedShown(false);
        client.onPageFinished(webView, URL);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void httpLinkIsReloadedWithRefererAndGrayHeader() {
        launch(false);
        String link = "http://pay.example.com/next";
        // Returning true means the client handled the link by reloading it in the same WebView,
        // with the link itself as Referer.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertEquals(Map.of("Referer", link), shadowOf(webView).getLastAdditionalHttpHeaders());

        // With gray on, a Gray: 1 header is added beside Referer; the maps must match exactly, so
        // no other header is sent.
        GrayConfig.getInstance().setGrayEnabled(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(Map.of("Referer", link, "Gray", "1"), shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void schemeLinkStartsWhitelistedAppOrShowsNoAppToast() {
        launch(false);
        String wx = "weixin://dl/pay?id=1";
        resolvable(wx);
        // A resolvable weixin link is started as an ACTION_VIEW intent on that URI with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(client.shouldOverrideUrlLoading(webView, wx));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(wx), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String other = "market://details?id=x";
        resolvable(other);
        // A market link is not started even though it resolves: the client returns false and
        // leaves it to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, other));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An alipays link with no app is still consumed, but only a toast is shown; idling the
        // looper lets the posted toast appear.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        idleSeconds(0);
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadErrorShowsErrorViewAndTapRetries() {
        launch(false);
        // An error reported for about:blank is ignored, so the WebView stays visible.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", "about:blank");
        assertFailedShown(false);

        String failing = URL + "/broken";
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", failing);
        assertFailedShown(true);
        // Tapping the error view hides it again and reloads the URL that failed.
        FullWebViewActivity.getErrorView(activity).performClick();
        assertFailedShown(false);
        assertEquals(failing, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageNotFinishedAfter8sIsTreatedAsLoadError() {
        launch(false);
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        idleSeconds(7);

        // The first page's check, due a second after the next page starts, leaves it alone.
        String slow = URL + "/slow";
        // The slow page starts at 7 s, so its own 8 s check falls at 15 s: the page is still shown
        // at 14 s, fails at 15 s, and slow is kept as the failing URL.
        webView.loadUrl(slow);
        client.onPageStarted(webView, slow, null);
        idleSeconds(7);
        assertFailedShown(false);
        idleSeconds(1);
        assertFailedShown(true);
        assertEquals(slow, FullWebViewActivity.getFailingUrl(activity));
    }

    @Test
    public void sslErrorCancelsLoad() {
        launch(false);
        boolean[] cancelled = {false};
        // The cancelled flag flips only if the client calls cancel on the handler it is given.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void hideGoBackInjectsStyleWhenPageFinishes() {
        launch(true);
        client.onPageFinished(webView, URL);
        // With hide-go-back, the finished page gets a script injecting CSS that hides the element
        // with id goBack.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("#goBack{display:none;}"));
    }
}
