// Stand-in for Google Mobile Ads' AdListener (an ad service that can't be had here): each event
// does nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
