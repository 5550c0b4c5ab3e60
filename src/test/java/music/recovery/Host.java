package music.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        // FileProvider keeps the roots it read per process; each test has new storage folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // No viewer app is looked for unless a test asks; that setting outlives a test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        availableMemory(1L << 30);
    }

    /** The memory the device reports as available to the app. */
    static void availableMemory(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        Context context = RuntimeEnvironment.getApplication();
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

    /** Lets the main looper and the app's own threads run until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs Bin_Service as Android would for a start, until its worker watches the media store. */
    static ServiceController<Bin_Service> runService(Intent start) {
        ServiceController<Bin_Service> service = Robolectric.buildService(Bin_Service.class, start).create().startCommand(0, 1);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        waitFor(() -> !shadowOf(resolver).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        return service;
    }

    /** Makes a file of the given size in bytes, with its folders. */
    static File write(File file, int bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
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
