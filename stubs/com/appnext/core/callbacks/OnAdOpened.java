package com.appnext.core.callbacks;

/**
 * Stand-in for the Appnext SDK, which is not available here: an interstitial ad callback.
 */
public interface OnAdOpened {

    void adOpened();
}
