package music.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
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
    }

    static void setAllFilesAccess(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
