package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not available here: an ad request. It
 * carries nothing, since there is no ad network to send it to.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is dropped, while the SDK records it in the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
