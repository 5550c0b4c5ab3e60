/*
 * Tests the main screen's navigation and prompts: the drawer toggle, the drawer entries, the
 * first-run and later dialogs, the all-files-access and runtime-permission prompts, the back key
 * in both browsers, and the message toast. Each test begins with Host.startMain or Host.reset, so
 * the controller and strings singletons are new for that test. Results are read from the
 * controller's shown fragment, the last dialog Robolectric recorded, the next activity the screen
 * started, and whether the screen is finishing. Expected texts and Uris are taken from AppStrings
 * and not written out, so the tests follow whatever values it holds.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.filebrowser.AppStrings;
import app.filebrowser.FbFragment;
import app.filebrowser.FileBrowserFragment;
import app.filebrowser.HomeFragment;
import app.filebrowser.SettingsFragment;
import app.filebrowser.StorageController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fetched at each use, because Host.reset clears the AppStrings singleton and an older
     * instance would be stale.
     */
    private static AppStrings strings() {
        return AppStrings.getInstance();
    }

    @Test
    public void homeButtonTogglesTheDrawerAndTheArrowFollowsIt() {
        Activity_Main main = Host.startMain();
        DrawerLayout drawer = main.drawerLayout;
        // The home item is handled (true); settle then runs enough animation frames for the drawer
        // to finish opening.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The toggle's arrow progress follows the drawer: 1 once it is open here, and 0 after it
        // closes below.
        assertEquals(1.0F, main.drawerToggle.arrowDrawable.progress, 0);

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        // isDrawerVisible is used, not isDrawerOpen, so a drawer still partly slid out would fail
        // as well.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertEquals(0.0F, main.drawerToggle.arrowDrawable.progress, 0);

        // A drawer locked closed stays closed.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The item still reports itself handled while the lock keeps the drawer shut.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void drawerEntriesShowTheirScreensAndStayChecked() {
        Activity_Main main = Host.startMain();
        // The looper is idled so the fragment change is committed before the controller's
        // currentFragment is read.
        main.listView.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertTrue(StorageController.getInstance().currentFragment instanceof HomeFragment);
        assertEquals("pr", StorageController.getInstance().currentFragment.getTag());
        // The clicked entry stays checked in the list.
        assertEquals(2, main.listView.getCheckedItemPosition());

        main.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(StorageController.getInstance().currentFragment instanceof SettingsFragment);
        // Entry 1 shows SettingsFragment under the tag "bin_video".
        assertEquals("bin_video", StorageController.getInstance().currentFragment.getTag());

        // Entries 3 and 4 show no screen: 3 opens an info dialog that cannot be cancelled, and 4
        // finishes the activity.
        main.listView.performItemClick(null, 3, 3);
        AlertDialog info = Host.latestDialog();
        assertEquals(strings().infoMessage, shadowOf(info).getMessage().toString());
        assertFalse(shadowOf(info).isCancelable());

        main.listView.performItemClick(null, 4, 4);
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunDialogOpensTheStoreWhenTheAppIsMissingAndTheAppWhenInstalled() {
        Activity_Main main = Host.startMain();
        // onCreate selected entry 0, which shows the first-run dialog.
        AlertDialog firstRun = Host.latestDialog();
        assertEquals(strings().firstRunTitle, shadowOf(firstRun).getTitle().toString());
        // No app for packageName194 is installed yet, so the neutral button opens storeUrl371.
        Host.tap(firstRun, AlertDialog.BUTTON_NEUTRAL);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(strings().storeUrl371), store.getData());

        // The negative button of the same dialog opens firstRunStoreUrl.
        Host.tap(firstRun, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse(strings().firstRunStoreUrl), shadowOf(main).getNextStartedActivity().getData());

        // A launcher activity with a MAIN and LAUNCHER filter makes packageName194 resolvable, so
        // the first-run action now starts that component instead of a store page.
        ComponentName launcher = new ComponentName(strings().packageName194, strings().packageName194 + ".Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // handleAction is called with the first-run title directly, without any dialog button.
        StorageController.getInstance().handleAction(strings().firstRunTitle);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void laterDialogFollowsTheShownScreen() {
        Activity_Main main = Host.startMain();
        // With the start-up screen still shown, the settings item's dialog carries
        // videoBinMessage; its neutral button opens defaultStoreUrl and its negative button opens
        // videoRecoveryUrl.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        AlertDialog dialog = Host.latestDialog();
        assertEquals(strings().mainDialogTitle, shadowOf(dialog).getTitle().toString());
        assertEquals(strings().videoBinMessage, shadowOf(dialog).getMessage().toString());
        Host.tap(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Uri.parse(strings().defaultStoreUrl), shadowOf(main).getNextStartedActivity().getData());
        Host.tap(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse(strings().videoRecoveryUrl), shadowOf(main).getNextStartedActivity().getData());

        // The exit item finishes the activity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAllFilesAccessTheStartAsksForItAndOkOpensItsSettings() {
        // Only reset here, so that access can be denied before onCreate checks it.
        Host.reset();
        Host.setAllFilesAccess(false);
        // Built directly rather than through startMain, which would reset again; the denied mode
        // set above must stay in force when onCreate runs.
        Activity_Main main = org.robolectric.Robolectric.buildActivity(Activity_Main.class).setup().get();
        AlertDialog dialog = Host.latestDialog();
        assertEquals(strings().storageAccessTitle, shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so its buttons are the only way past it.
        assertFalse(shadowOf(dialog).isCancelable());
        Host.tap(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        // The data Uri names this app's package, so the settings page opens on the app itself.
        assertEquals("package:music.recovery", settings.getDataString());
    }

    @Test
    public void permissionsAskedAreOnlyTheMissingOnes() {
        Activity_Main main = Host.startMain();
        // With INTERNET granted, the request is expected to carry only WRITE_EXTERNAL_STORAGE and
        // ACCESS_NETWORK_STATE, in that order, under request code 1.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Activity_Main.requestStoragePermissions();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(java.util.Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE),
                java.util.Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void permissionResultsPickTheirAlert() {
        Activity_Main main = Host.startMain();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A granted result and an empty result must show no new dialog, so the latest dialog is
        // still the one from start-up.
        AlertDialog before = Host.latestDialog();
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(before, Host.latestDialog());

        // When a rationale may be shown, a denial brings the permissionAction alert, and its OK
        // asks again with request code 1.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog explain = Host.latestDialog();
        assertEquals(strings().permissionAction, shadowOf(explain).getTitle().toString());
        Host.tap(explain, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // When no rationale may be shown, a denial brings the exitAction alert, and its OK
        // finishes the activity.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = Host.latestDialog();
        assertEquals(strings().exitAction, shadowOf(denied).getTitle().toString());
        Host.tap(denied, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backGoesBackInTheBrowsersAndNeverClosesTheScreen() {
        Activity_Main main = Host.startMain();
        // On the start-up screen, back does not finish the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        StorageController controller = StorageController.getInstance();
        File folder = new File(controller.externalPath, "Movies/Trip");
        folder.mkdirs();
        // browserFolder is set before showFragment so the browser opens in Movies/Trip; one back
        // press moves it to Movies.
        controller.browserFolder = folder.getAbsolutePath();
        controller.showFragment(strings().fileBrowserKey);
        ShadowLooper.idleMainLooper();
        assertTrue(controller.currentFragment instanceof FbFragment);
        main.onBackPressed();
        assertEquals(folder.getParent(), controller.browserFolder);

        controller.browserFolder = folder.getParent();
        controller.showFragment(strings().storageBrowserKey);
        ShadowLooper.idleMainLooper();
        FileBrowserFragment browser = (FileBrowserFragment) controller.currentFragment;
        // The parent is put on folderHistory by hand before openDirectory moves into the
        // subfolder; back then takes browserFolder to that parent.
        controller.folderHistory.add(controller.browserFolder);
        browser.openDirectory(main, folder.getAbsolutePath());
        main.onBackPressed();
        assertEquals(folder.getParent(), controller.browserFolder);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aMessageShowsOnceAsAToast() {
        Host.startMain();
        StorageController.getInstance().showMessage("Saved");
        // The same text shown twice must give one toast, not two.
        StorageController.getInstance().showMessage("Saved");
        ShadowLooper.idleMainLooper();
        // The toast is posted from a worker thread, so wait for it to reach the main looper.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
        // One more wait after the first toast gives a possible second toast time to arrive, so the
        // count of 1 means something.
        sleep();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the drawer's animation frames, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms move about 960 ms of looper time, and computeScroll advances the
        // drawer's slide as a drawn frame would.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Waits 100 ms of real time so the app's worker threads can post to the main looper.
     */
    static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
