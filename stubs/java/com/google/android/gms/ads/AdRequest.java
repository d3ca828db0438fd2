package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest, written for this project: an empty request; the ad stand-in
 * asks no ad service.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
