// Stand-in for the AppBrain ad SDK, which no registry here serves: no ad shows.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean dismissedByBack);
}
