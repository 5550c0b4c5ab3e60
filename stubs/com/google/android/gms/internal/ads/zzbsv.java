// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
// The loaded interstitial; e() shows it.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class zzbsv extends InterstitialAd {

    public void e(Activity activity) {
        show(activity);
    }
}
