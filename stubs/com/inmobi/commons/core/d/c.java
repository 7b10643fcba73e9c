// Stand-in for the InMobi ad SDK's error reporter, which no registry here serves: nothing is sent;
// the events handed to it are kept.
package com.inmobi.commons.core.d;

import java.util.ArrayList;
import java.util.List;

public final class c {

    private static final c instance = new c();

    /**
     * The events reported, in the order they came.
     */
    public final List<b> events = new ArrayList<b>();

    private c() {
    }

    public static c a() {
        return instance;
    }

    public void a(b event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
