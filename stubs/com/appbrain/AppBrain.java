// Stand-in for the AppBrain ad SDK, which no registry here serves: no ad shows.
package com.appbrain;

import android.content.Context;

public final class AppBrain {

    private AppBrain() {
    }

    public static void init(Context context) {
    }
}
