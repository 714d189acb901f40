package com.appnext.appnextsdk.API;

/**
 * Stand-in for the Appnext native ads SDK, which is not available here: a request for native
 * ads, holding only how many ads are wanted.
 */
public class AppnextAdRequest {

    private int count = 1;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public int getCount() {
        return count;
    }
}
