/*
 * Drives three click-ping thread classes of the ad SDK by calling run() directly on the test
 * thread, and checks what reaches the owner's clicks list and the shared events list. One test
 * checks that each thread hands over exactly one click carrying its URL, flag, web-view mark,
 * params and a retry count read at run time. Another checks that setting the config field f to
 * true leaves the clicks list empty for all three. A third checks that with a null owner only
 * MapClickPingThread records the failure as an event.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ad SDK's click-ping threads on its stand-in (nothing of Android is touched): what each
 * hands its owner, the config gate, and who reports an error.
 */
public class PingThreadsTest {

    private final c owner = new c();

    @Before
    @After
    public void reset() {
        // The retry setting, config field and events list are static, so they are reset before and
        // after every test to keep the tests apart.
        c.j.a = 3;
        b.a().current.f = false;
        com.inmobi.commons.core.d.c.a().events.clear();
    }

    @Test
    public void eachThreadHandsItsOwnerOneClickBuiltWhenItRuns() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("k", "v");
        Thread http = new ClickPingThread(owner, "http://ping/1", true);
        Thread webView = new WebViewClickPingThread(owner, "http://ping/2", false);
        Thread map = new MapClickPingThread(owner, "http://ping/3", params);
        // The retry setting is read when the thread runs, not when it is made.
        c.j.a = 5;

        http.run();
        assertEquals(1, owner.clicks.size());
        a click = owner.clicks.get(0);
        assertEquals("http://ping/1", click.url);
        assertTrue(click.flag);
        assertFalse(click.inWebView);
        // 6 is one more than the setting of 5.
        assertEquals(6, click.retries);

        webView.run();
        click = owner.clicks.get(1);
        assertEquals("http://ping/2", click.url);
        assertFalse(click.flag);
        assertTrue(click.inWebView);
        assertEquals(6, click.retries);

        map.run();
        click = owner.clicks.get(2);
        assertEquals("http://ping/3", click.url);
        // The very map given to the constructor, not a copy.
        assertSame(params, click.params);
        assertTrue(click.flag);
        assertEquals(6, click.retries);
        assertEquals(3, owner.clicks.size());
    }

    @Test
    public void noClickWhenTheConfigSaysF() {
        b.a().current.f = true;
        new ClickPingThread(owner, "http://ping/1", true).run();
        new WebViewClickPingThread(owner, "http://ping/2", true).run();
        new MapClickPingThread(owner, "http://ping/3", new HashMap()).run();
        assertTrue(owner.clicks.isEmpty());
    }

    @Test
    public void onlyTheMapPingReportsAnError() {
        // With no owner, handing the click over throws inside run().
        new ClickPingThread(null, "http://ping/1", true).run();
        new WebViewClickPingThread(null, "http://ping/2", true).run();
        // Their failures leave the shared events list empty.
        assertTrue(com.inmobi.commons.core.d.c.a().events.isEmpty());

        new MapClickPingThread(null, "http://ping/3", new HashMap()).run();
        assertEquals(1, com.inmobi.commons.core.d.c.a().events.size());
        // The recorded error is the NullPointerException from handing a click to null.
        assertTrue(com.inmobi.commons.core.d.c.a().events.get(0).error instanceof NullPointerException);
    }
}
