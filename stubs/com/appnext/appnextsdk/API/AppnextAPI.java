package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Appnext native ads SDK, which is not available here. There is no ad network,
 * so by default loadAds() reports "No Ads" to the listener's onError(). A test may first put
 * ads in a queue with queueAd(); loadAds() then hands up to the request's count of them to
 * onAdsLoaded() and removes them from the queue. Impressions and clicks are not reported
 * anywhere.
 */
public class AppnextAPI {

    /**
     * Static, so ads queued in one test stay available to any later AppnextAPI until a loadAds()
     * call drains them.
     */
    private static final List<AppnextAd> queuedAds = new ArrayList<>();

    private AppnextAdListener adListener;

    public interface AppnextAdListener {

        void onAdsLoaded(ArrayList<AppnextAd> apps);

        void onError(String error);
    }

    public AppnextAPI(Context context, String placementId) {
    }

    /** Test hook: the next loadAds() call delivers this ad instead of failing. */
    public static void queueAd(AppnextAd ad) {
        queuedAds.add(ad);
    }

    public void setAdListener(AppnextAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAds(AppnextAdRequest request) {
        if (adListener == null) {
            return;
        }
        if (queuedAds.isEmpty()) {
            adListener.onError("No Ads");
            return;
        }
        ArrayList<AppnextAd> apps = new ArrayList<>();
        while (!queuedAds.isEmpty() && apps.size() < request.getCount()) {
            apps.add(queuedAds.remove(0));
        }
        adListener.onAdsLoaded(apps);
    }

    public void adImpression(AppnextAd ad) {
    }

    public void adClicked(AppnextAd ad) {
    }

    public void privacyClicked(AppnextAd ad) {
    }
}
