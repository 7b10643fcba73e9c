// Stand-in for the AppBrain ad SDK, which no registry here serves: no ad shows.
package com.appbrain;

public final class AdId {

    public static final AdId HOME_SCREEN = new AdId();

    private AdId() {
    }
}
