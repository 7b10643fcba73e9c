/*
 * Runs on its own thread: it loads an h through com.inmobi.commons.core.configs.b.a(). Unless that
 * h's f is set, it hands the owner c an a built for the URL. Any exception ends the run silently.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

/**
 * Pings a click over HTTP on a background thread.
 */
public final class ClickPingThread extends Thread {

    final c owner;
    final String url;
    final boolean flag;

    public ClickPingThread(final c owner, final String url, final boolean flag) {
        this.owner = owner;
        this.url = url;
        this.flag = flag;
    }

    public final void run() {
        try {
            h configParams = new h();
            com.inmobi.commons.core.configs.b.a().a(configParams, null);

            if (!configParams.f) {
                // The third argument is false here and true in WebViewClickPingThread.
                a click = new a(url,flag, false,
                        c.j.a + 1);
                c.access$4900(owner, click);
            }
        } catch (Exception e) {

        }
    }
}
