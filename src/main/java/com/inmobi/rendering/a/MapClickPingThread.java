/*
 * Works like ClickPingThread, but it builds its a from the URL and the parameter map, and its flag
 * is always true. An exception is not dropped. It is wrapped in com.inmobi.commons.core.d.b and
 * passed to the object returned by com.inmobi.commons.core.d.c.a().
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

import java.util.Map;

/**
 * Pings a click with extra parameters over HTTP on a background thread.
 */
final class MapClickPingThread extends Thread {

    final c owner;
    final String url;
    final Map params;
    final boolean flag;

    MapClickPingThread(final c owner, final String url, final Map params) {
        this.owner = owner;
        this.url = url;
        this.params = params;
        // Fixed at true for every instance, since the constructor takes no flag.
        this.flag = true;
    }

    public final void run() {
        try {
            h configParams = new h();
            com.inmobi.commons.core.configs.b.a().a(configParams, null);

            if (!configParams.f) {
                a click = new a(url, params,flag,
                        c.j.a + 1);
                c.access$4900(owner, click);
            }
        } catch (Exception e) {
            com.inmobi.commons.core.d.c.a().a(new com.inmobi.commons.core.d.b(e));
        }
    }
}
