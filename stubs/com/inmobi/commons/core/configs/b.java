// Stand-in for the InMobi ad SDK's config component, which no registry here serves: it hands out the
// config held in current, which tests may change.
package com.inmobi.commons.core.configs;

public final class b {

    /**
     * Told when a config changes; the stand-in never loads one, so it is never called.
     */
    public interface Listener {
        void onConfigUpdated(h params);
    }

    private static final b instance = new b();

    public final h current = new h();

    private b() {
    }

    public static b a() {
        return instance;
    }

    /**
     * Copies the current config into params.
     */
    public void a(h params, Listener listener) {
        params.f = current.f;
    }
}
