package music.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;

import app.filebrowser.AppStrings;
import app.filebrowser.StorageController;

/**
 * What the device gives the app before it starts: its uid's package, and whether all-files
 * access is granted. The app's singletons are cleared, as in a new process.
 */
final class Host {

    static void reset() {
        StorageController.ourInstance = null;
        AppStrings.ourInstance = null;
        Context context = RuntimeEnvironment.getApplication();
        int uid = context.getApplicationInfo().uid;
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        ShadowEnvironment.addExternalDir("primary");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Starts the main screen as the splash does, and lets its first frame run. */
    static Activity_Main startMain() {
        reset();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps a dialog button; its handler runs on the main looper. */
    static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void setAllFilesAccess(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
