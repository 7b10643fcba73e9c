// Stand-in for the InMobi ad SDK's config params, which no registry here serves.
package com.inmobi.commons.core.configs;

public class h {

    /**
     * When set, no click is pinged.
     */
    public boolean f;
}
