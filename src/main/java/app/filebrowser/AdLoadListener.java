/*
 * Logs a debug message under the tag "Util" when the ads SDK reports that initialization has
 * finished, and ignores the status it receives.
 */
package app.filebrowser;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Told when the ads SDK has finished initializing.
 */
public final class AdLoadListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        Log.d("Util", "Ads initialized.");
    }
}
