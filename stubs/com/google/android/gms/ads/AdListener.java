package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not available here: the listener for an
 * interstitial ad. Every callback is a no-op that callers may override.
 */
public abstract class AdListener {

    /**
     * Unlike the SDK, this listener has no onAdFailedToLoad() callback.
     */
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
