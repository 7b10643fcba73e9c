// Stand-in for the InMobi ad SDK's error event, which no registry here serves: it keeps the exception.
package com.inmobi.commons.core.d;

public class b {

    public final Throwable error;

    public b(Throwable error) {
        this.error = error;
    }
}
