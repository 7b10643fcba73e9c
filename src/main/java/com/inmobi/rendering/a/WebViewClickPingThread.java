/*
 * On its own thread, reads the config into an h. Unless its f is set, it passes the owner an a
 * built from the URL and flag, with true as the third argument where ClickPingThread passes false.
 * Exceptions are dropped.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

/**
 * Pings a click in a WebView on a background thread.
 */
public final class WebViewClickPingThread extends Thread {

    final c owner;
    final String url;
    final boolean flag;

    public WebViewClickPingThread(final c owner, final String url, final boolean flag) {
        this.owner = owner;
        this.url = url;
        this.flag = flag;
    }

    public final void run() {
        try {
            h configParams = new h();
            com.inmobi.commons.core.configs.b.a().a(configParams, null);

            if (!configParams.f) {
                a click = new a(url, flag, true,
                        c.j.a + 1);
                c.access$4900(owner, click);
            }
        } catch (Exception e) {
        }
    }
}
