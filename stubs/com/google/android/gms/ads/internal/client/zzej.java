// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls.
// The SDK's client singleton: c() returns it, d() initializes the SDK.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class zzej {
    private static final zzej INSTANCE = new zzej();

    public static zzej c() {
        return INSTANCE;
    }

    public void d(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initialize(context, listener);
    }
}
