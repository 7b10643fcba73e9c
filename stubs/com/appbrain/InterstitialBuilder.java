// Stand-in for the AppBrain ad SDK, which no registry here serves: no ad shows.
package com.appbrain;

import android.content.Context;

public final class InterstitialBuilder {

    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The ad id is ignored here.
     */
    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    /**
     * There is no ad to load: the listener hears at once that none came.
     */
    public InterstitialBuilder preload(Context context) {
        if (listener != null) {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
        return this;
    }

    /**
     * Shows nothing and says so.
     */
    public boolean show(Context context) {
        return false;
    }
}
