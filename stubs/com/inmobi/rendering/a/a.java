// Stand-in for the InMobi ad SDK's click, which no registry here serves: it only keeps what it was built with.
package com.inmobi.rendering.a;

import java.util.Map;

public final class a {

    public final String url;
    public final Map params;
    public final boolean flag;
    public final boolean inWebView;
    public final int retries;

    public a(String url, boolean flag, boolean inWebView, int retries) {
        this.url = url;
        this.params = null;
        this.flag = flag;
        this.inWebView = inWebView;
        this.retries = retries;
    }

    public a(String url, Map params, boolean flag, int retries) {
        this.url = url;
        this.params = params;
        this.flag = flag;
        this.inWebView = false;
        this.retries = retries;
    }
}
