// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
// c() is the callback for an ad that failed to show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void c() {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
