/*
 * Robolectric tests of the bin screen, the SettingsFragment that StorageController holds as the
 * current fragment. They check how the video limit stored under settings_max_video is clamped,
 * written back and saved from the seek bar, and what each of the five list rows, 0 to 4, does. The
 * helpers read the screen from StorageController, tap a row by building its view and idling the
 * main looper, and work out the allowed limit from the free-space text.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.filebrowser.AppStrings;
import app.filebrowser.FileBrowserFragment;
import app.filebrowser.SettingsFragment;
import app.filebrowser.StorageController;

@RunWith(RobolectricTestRunner.class)
public class BinScreenTest {

    /**
     * These are the application's default shared preferences, where the key settings_max_video
     * holds the limit.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SettingsFragment binScreen() {
        return (SettingsFragment) StorageController.getInstance().currentFragment;
    }

    private static void tapRow(int position) {
        ListView rows = binScreen().getListView();
        // performItemClick needs a view, so the adapter builds one for the position, and idling
        // the main looper then runs whatever the click posted, such as a dialog.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The limit allowed is a quarter of the free space the screen shows. */
    private static int quarterOfFreeSpace() {
        String shown = binScreen().currentSizeText.getText().toString();
        // The label prefix is cut off and the rest is parsed as a whole number: a shown free space
        // of 4000 gives 1000.
        return Integer.parseInt(shown.substring(AppStrings.getInstance().currentSizeLabel.length())) / 4;
    }

    @Test
    public void aStoredLimitAboveAQuarterOfFreeSpaceIsClampedAndWrittenBack() {
        // The preference is written before the activity is built, so the screen reads it when it
        // is created.
        Host.reset();
        prefs().edit().putInt("settings_max_video", Integer.MAX_VALUE).commit();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        int limitMax = quarterOfFreeSpace();
        // Integer.MAX_VALUE is above the quarter, so the screen lowers it to the quarter and
        // commits that value back to preferences.
        assertEquals(limitMax, prefs().getInt("settings_max_video", -1));
        assertEquals(AppStrings.getInstance().limitLabel + limitMax, binScreen().limitText.getText().toString());
        assertEquals(limitMax, binScreen().seekBar.getMax());
        // Building the screen also sets the activity's title to the video title text.
        assertEquals(AppStrings.getInstance().videoTitle, main.getTitle().toString());
    }

    @Test
    public void aZeroLimitBecomesAQuarterOfTheMaximum() {
        Host.reset();
        prefs().edit().putInt("settings_max_video", 0).commit();
        Robolectric.buildActivity(Activity_Main.class).setup();
        // A stored 0 becomes a quarter of the maximum, which is free space divided by 16 in
        // integer steps: 4000 shown gives a maximum of 1000 and a stored limit of 250.
        assertEquals(quarterOfFreeSpace() / 4, prefs().getInt("settings_max_video", -1));
    }

    @Test
    public void releasingTheSeekBarSavesTheLimitAndWarnsOnceWhenSmall() {
        Host.startMain();
        SeekBar seekBar = binScreen().seekBar;
        int stored = prefs().getInt("settings_max_video", -1);
        // Releasing the bar without moving it leaves the stored limit as it was.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(stored, prefs().getInt("settings_max_video", -1));

        // A progress of 300 is saved and shown with the label, and it is small enough to bring up
        // the warning dialog.
        seekBar.setProgress(300);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(300, prefs().getInt("settings_max_video", -1));
        assertEquals(AppStrings.getInstance().limitLabel + 300, binScreen().limitText.getText().toString());
        AlertDialog warning = Host.latestDialog();
        assertEquals(AppStrings.getInstance().videoLimitWarning, shadowOf(warning).getMessage().toString());

        // The dialog count is taken before a second small value to prove that the warning does not
        // appear a second time.
        int shown = ShadowDialog.getShownDialogs().size();
        seekBar.setProgress(200);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(200, prefs().getInt("settings_max_video", -1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstRowShowsTheAppsDialog() {
        Host.startMain();
        tapRow(0);
        assertEquals(AppStrings.getInstance().mainDialogTitle, shadowOf(Host.latestDialog()).getTitle().toString());
    }

    @Test
    public void protectionOnStartsTheServiceAndOffStopsItAndEmptiesTheBin() {
        Activity_Main main = Host.startMain();
        // The media store is installed before the service runs, so the observer that Bin_Service
        // registers has a provider behind the video URI.
        FakeMediaStore.install();
        tapRow(1);
        AlertDialog dialog = Host.latestDialog();
        assertEquals(AppStrings.getInstance().dialogTitleA, shadowOf(dialog).getTitle().toString());
        // The protection dialog cannot be cancelled by Back or by a touch outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The neutral button starts Bin_Service, and Host then runs the recorded start intent.
        Host.tap(dialog, AlertDialog.BUTTON_NEUTRAL);
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(Bin_Service.class.getName(), start.getComponent().getClassName());
        Host.runService(start);

        // A file put in the trash folder after protection is on must be gone once protection is
        // turned off.
        File trashCopy = new File(StorageController.getInstance().trashDir, "old.mp4");
        Host.write(trashCopy, 10);
        // Row 2 stops Bin_Service, removes every observer on the external video URI and empties
        // the trash in the background, which is why the last check waits.
        tapRow(2);
        assertEquals(Bin_Service.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(main.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        Host.waitFor(() -> !trashCopy.exists());
    }

    @Test
    public void restoredFilesRowOpensTheBrowserOnTheCacheFolder() {
        Host.startMain();
        // FileBrowserFragment reads browserFolder when it creates its view, so row 3 must have set
        // it to cacheDir before the browser appears under the tag storage_fb.
        tapRow(3);
        assertTrue(StorageController.getInstance().currentFragment instanceof FileBrowserFragment);
        assertEquals("storage_fb", StorageController.getInstance().currentFragment.getTag());
        assertEquals(StorageController.getInstance().cacheDir, StorageController.getInstance().browserFolder);
    }

    @Test
    public void galleryRowOpensTheGallery() {
        Activity_Main main = Host.startMain();
        tapRow(4);
        AlertDialog dialog = Host.latestDialog();
        assertEquals(AppStrings.getInstance().dialogTitleB, shadowOf(dialog).getTitle().toString());
        // The neutral button of dialog B starts the gallery activity.
        Host.tap(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Activity_VideoGallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
