// Stand-in for the InMobi ad SDK's click-ping owner, which no registry here serves: nothing is pinged;
// the clicks handed to it are kept so what a ping thread did can be seen.
package com.inmobi.rendering.a;

import java.util.ArrayList;
import java.util.List;

public final class c {

    /**
     * The retry setting: a, read by the ping threads when they build a click.
     */
    public static final class RetrySetting {
        public int a = 3;
    }

    public static RetrySetting j = new RetrySetting();

    /**
     * The clicks handed to this owner, in the order they came.
     */
    public final List<a> clicks = new ArrayList<a>();

    public static void access$4900(c owner, a click) {
        synchronized (owner.clicks) {
            owner.clicks.add(click);
        }
    }
}
