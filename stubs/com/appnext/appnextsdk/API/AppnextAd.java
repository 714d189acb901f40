package com.appnext.appnextsdk.API;

/**
 * Stand-in for the Appnext native ads SDK, which is not available here: one native ad, holding
 * only the values the app reads. Tests build one with the public constructor.
 */
public class AppnextAd {

    private final String imageURL;
    private final String adTitle;
    private final String storeRating;
    private final String buttonText;

    public AppnextAd(String imageURL, String adTitle, String storeRating, String buttonText) {
        this.imageURL = imageURL;
        this.adTitle = adTitle;
        this.storeRating = storeRating;
        this.buttonText = buttonText;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getButtonText() {
        return buttonText;
    }
}
