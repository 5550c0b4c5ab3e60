/*
 * Receives the result of an interstitial load and stores it in the controller's ad slot selected
 * by index, where every index above 2 shares galleryAd. A failed load empties that slot. A
 * successful load fills the slot and attaches a full-screen listener that clears the same slot
 * later.
 */
package app.filebrowser;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback
{
  public final int index;
  public final StorageController owner;

  public InterstitialLoadListener(final StorageController owner, final int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public final void onAdFailedToLoad(final LoadAdError loadAdError) {
    // A failed load sets the slot to null, so no ad from an earlier load stays in it.
    switch (this.index) {
      case 0:
        owner.interstitialAd = null;
        return;
      case 1:
        owner.onDemandAd = null;
        return;
      case 2:
        owner.binScreenAd = null;
        return;
      default:
        owner.galleryAd = null;
        return;
    }
  }

  @Override
  public final void onAdLoaded(final InterstitialAd interstitialAd) {
    // The full-screen listener gets the same index, so dismissal clears this slot.
    switch (this.index) {
      case 0:
        owner.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(this, 0));
        return;
      case 1:
        owner.onDemandAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(this, 1));
        return;
      case 2:
        owner.binScreenAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(this, 2));
        return;
      default:
        owner.galleryAd = interstitialAd;
        // Passing 3 keeps any index above 2 on the galleryAd slot in both classes.
        interstitialAd.setFullScreenContentCallback(new FullScreenAdListener(this, 3));
        return;
    }
  }
}
