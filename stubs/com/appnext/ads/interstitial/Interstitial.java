package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Stand-in for the Appnext interstitial ads SDK, which is not available here. There is no ad
 * network, so loadAd() reports "No Ads" to the error callback, isAdLoaded() is always false and
 * showAd() does nothing. The look-and-feel setters are accepted and ignored.
 */
public class Interstitial {

    private OnAdError onAdError;

    public Interstitial(Context context, String placementId) {
    }

    public void setButtonText(String buttonText) {
    }

    public void setButtonColor(String buttonColor) {
    }

    public void setSkipText(String skipText) {
    }

    public void setCategories(String categories) {
    }

    public void setPostback(String postback) {
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setMute(boolean mute) {
    }

    public void setCreativeType(String creativeType) {
    }

    public void setOrientation(String orientation) {
    }

    /**
     * The loaded, opened, clicked and closed callbacks are discarded, so unlike the real SDK only
     * the error callback can ever fire.
     */
    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
    }

    public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
    }

    public void setOnAdClickedCallback(OnAdClicked onAdClicked) {
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void loadAd() {
        if (onAdError != null) {
            onAdError.adError("No Ads");
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
        // Never loaded, so there is nothing to show.
    }
}
