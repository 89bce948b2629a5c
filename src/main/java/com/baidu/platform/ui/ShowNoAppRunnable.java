/*
 * Posted on the WebView when no app can open a link; shows a short toast on the owning activity.
 */
package com.baidu.platform.ui;

import com.baidu.poly3.widget.toast.ToastUtil;

class ShowNoAppRunnable implements Runnable {
    private final FullWebViewActivity.WebClient client;

    ShowNoAppRunnable(FullWebViewActivity.WebClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ToastUtil.show(client.owner, "没有可以打开此链接的应用");
    }
}
