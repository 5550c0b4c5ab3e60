/*
 * Logs the full-screen lifecycle of a loaded interstitial. It frees the controller's matching ad
 * slot once the ad is dismissed or fails to show. The slot is picked by index, and the controller
 * is reached through the load callback that created this listener. Clicks, impressions and
 * showings are only logged, with the same message for every index.
 */
package app.filebrowser;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * index follows InterstitialLoadListener: 0 interstitialAd, 1 onDemandAd, 2 binScreenAd, anything
 * else galleryAd. callback must be an InterstitialLoadListener, or the casts below throw.
 */
public final class FullScreenAdListener extends FullScreenContentCallback
{
  public final int index;
  public final InterstitialAdLoadCallback callback;

  public FullScreenAdListener(final InterstitialAdLoadCallback callback, final int index) {
    this.index = index;
    this.callback = callback;
  }

  @Override
  public final void onAdClicked() {
    // Every branch logs the same text, so the index matters only in the two callbacks that clear a
    // slot.
    switch (this.index) {
      case 0:
        Log.d("Util", "Ad was clicked.");
        return;
      case 1:
        Log.d("Util", "Ad was clicked.");
        return;
      case 2:
        Log.d("Util", "Ad was clicked.");
        return;
      default:
        Log.d("Util", "Ad was clicked.");
        return;
    }
  }

  @Override
  public final void onAdDismissedFullScreenContent() {
    // Dismissal empties the slot, so the same ad is not shown again from it. The slot stays null
    // until a later successful load fills it.
    switch (this.index) {
      case 0:
        Log.d("Util", "Ad dismissed fullscreen content.");
        ((InterstitialLoadListener)callback).owner.interstitialAd = null;
        return;
      case 1:
        Log.d("Util", "Ad dismissed fullscreen content.");
        ((InterstitialLoadListener)callback).owner.onDemandAd = null;
        return;
      case 2:
        Log.d("Util", "Ad dismissed fullscreen content.");
        ((InterstitialLoadListener)callback).owner.binScreenAd = null;
        return;
      default:
        Log.d("Util", "Ad dismissed fullscreen content.");
        ((InterstitialLoadListener)callback).owner.galleryAd = null;
        return;
    }
  }

  @Override
  public final void onAdFailedToShowFullScreenContent(final AdError adError) {
    // A failure to show clears the slot just as dismissal does, so the failed ad is dropped rather
    // than kept for another try.
    switch (this.index) {
      case 0:
        Log.e("Util", "Ad failed to show fullscreen content.");
        ((InterstitialLoadListener)callback).owner.interstitialAd = null;
        return;
      case 1:
        Log.e("Util", "Ad failed to show fullscreen content.");
        ((InterstitialLoadListener)callback).owner.onDemandAd = null;
        return;
      case 2:
        Log.e("Util", "Ad failed to show fullscreen content.");
        ((InterstitialLoadListener)callback).owner.binScreenAd = null;
        return;
      default:
        Log.e("Util", "Ad failed to show fullscreen content.");
        ((InterstitialLoadListener)callback).owner.galleryAd = null;
        return;
    }
  }

  @Override
  public final void onAdImpression() {
    // Impressions are logged under the same tag for all slots, and no state changes.
    switch (this.index) {
      case 0:
        Log.d("Util", "Ad recorded an impression.");
        return;
      case 1:
        Log.d("Util", "Ad recorded an impression.");
        return;
      case 2:
        Log.d("Util", "Ad recorded an impression.");
        return;
      default:
        Log.d("Util", "Ad recorded an impression.");
        return;
    }
  }

  @Override
  public final void onAdShowedFullScreenContent() {
    // Showing the ad leaves its slot set; only dismissal or a failure to show clears it.
    switch (this.index) {
      case 0:
        Log.d("Util", "Ad showed fullscreen content.");
        return;
      case 1:
        Log.d("Util", "Ad showed fullscreen content.");
        return;
      case 2:
        Log.d("Util", "Ad showed fullscreen content.");
        return;
      default:
        Log.d("Util", "Ad showed fullscreen content.");
        return;
    }
  }
}
