/*
 * Robolectric tests of StorageController's ad paths. They cover a loaded interstitial filling its
 * slot and clearing it once shown, and the tap counter that brings up the house-ad dialog while
 * the network is down. They also cover a tap on that dialog opening a store page. Each test starts
 * the main activity through Host first.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.filebrowser.AppStrings;
import app.filebrowser.StorageController;

/** The app's ad code on the ads stand-in, and the house-ad dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void aLoadedAdFillsItsSlotUntilDismissed() {
        Activity_Main main = Host.startMain();
        StorageController controller = StorageController.getInstance();
        // The bin screen loaded its ad into slot 2 when it was created.
        assertNotNull(controller.binScreenAd);
        // Asking for slot "2" puts an ad in onDemandAd, and showing it must clear the field so the
        // same ad is not shown again.
        controller.showInterstitialAd("2");
        assertNotNull(controller.onDemandAd);
        controller.onDemandAd.show(main);
        assertNull(controller.onDemandAd);
    }

    @Test
    public void theFifthTapWithTheNetworkDownShowsTheHouseAd() {
        Activity_Main main = Host.startMain();
        // With no active network the app uses its own dialog instead of a network ad.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StorageController controller = StorageController.getInstance();
        Dialog before = ShadowDialog.getLatestDialog();
        // Four calls leave the latest dialog unchanged, so nothing appears before the fifth call.
        for (int i = 0; i < 4; i++) {
            controller.showAdIfDue();
        }
        assertEquals(before, ShadowDialog.getLatestDialog());
        controller.showAdIfDue();
        Dialog houseAd = ShadowDialog.getLatestDialog();
        assertTrue(houseAd.isShowing());
        assertTrue(shadowOf(houseAd).isCancelableOnTouchOutside());
        assertNotNull(((ImageView) houseAd.findViewById(R.id.bgImageCard)).getDrawable());
        // After the house ad shows, the threshold reads 13 and the counter is back at 0, and the
        // test pins both values.
        assertEquals(13, controller.adThreshold);
        assertEquals(0, controller.adCounter);
    }

    @Test
    public void tappingTheHouseAdOpensTheAdvertisedAppsStorePage() {
        Activity_Main main = Host.startMain();
        StorageController.getInstance().showAdDialog(main);
        Dialog houseAd = ShadowDialog.getLatestDialog();
        // Clicking the image starts a view of the URI parsed from AppStrings.shareMessage and also
        // dismisses the dialog.
        houseAd.findViewById(R.id.bgImageCard).performClick();
        assertEquals(Uri.parse(AppStrings.getInstance().shareMessage), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(houseAd.isShowing());
    }
}
