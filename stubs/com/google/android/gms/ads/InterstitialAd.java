package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad (the ad SDK is not to be had here). It keeps the
 * unit id and the last request it was asked to load, and shows nothing.
 */
public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdRequest lastRequest;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad for the request: the stand-in only records it. */
    public void loadAd(AdRequest request) {
        this.lastRequest = request;
    }
}
