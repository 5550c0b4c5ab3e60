/*
 * Tests Bin_Service, which copies the videos listed in the media store into the controller's
 * trashDir and puts a deleted video back into cacheDir. protect starts the main screen, stores the
 * bin limit in MB under "settings_max_video", installs FakeMediaStore holding one video, and runs
 * the service until its worker observes the video content Uri. Each later FakeMediaStore.change
 * call takes a video out of the store (first argument), puts one in (second argument), or does
 * both. Results are read from the files on disk, the controller's videoBackups list and the
 * notification posted under 2002. Work on the service's threads is awaited with Host.waitFor, and
 * a test that expects nothing to happen sleeps instead.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.filebrowser.AppStrings;
import app.filebrowser.StorageController;

/** Bin_Service against the media store: backup, restore, the bin's quota, storage full, stop. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    /**
     * Set inside protect, since each test's start-up happens there.
     */
    private Activity_Main main;
    private StorageController controller;

    /** The app runs with the given limit in MB; the store lists one video when protection starts. */
    private ServiceController<Bin_Service> protect(int limitMb, File video) {
        main = Host.startMain();
        controller = StorageController.getInstance();
        // commit writes at once, so the limit is stored before the service starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("settings_max_video", limitMb).commit();
        FakeMediaStore.install();
        // The store lists the video before the service starts, so the first backup already
        // includes it.
        FakeMediaStore.change(null, video);
        return Host.runService(new Intent(main, Bin_Service.class));
    }

    private File video(String name, int bytes) {
        // Videos go under DCIM on the shared external storage, a folder Host.reset creates.
        return Host.write(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name), bytes);
    }

    private static long timerThreads() {
        // Counts the live threads named "Timer-", the default name java.util.Timer gives its
        // thread, to see whether a change starts another timer.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private Notification notification() {
        // Returns the notification posted under id 2002.
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2002);
    }

    @Test
    public void everyVideoIsBackedUpIntoTheBin() {
        File video = video("trip.mp4", 1000);
        ServiceController<Bin_Service> service = protect(3000, video);
        // The service makes all four folders when it starts.
        for (String dir : new String[] {controller.backupDir, controller.thumbDir, controller.trashDir, controller.cacheDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(AppStrings.getInstance().videoBinKey, foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppStrings.getInstance().videoNotificationText, foreground.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the foreground notification opens Activity_Main.
        assertEquals(Activity_Main.class.getName(),
                shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());

        File copy = new File(controller.trashDir, "trip.mp4");
        // Waits for the full 1000 bytes and not just for the file, because the copy is written on
        // a worker thread.
        Host.waitFor(() -> copy.length() == 1000);
        assertEquals(Arrays.asList(copy.getAbsolutePath()), controller.videoBackups);

        // Each change backs up every listed video again, on the service's one timer thread;
        // half of 3000 MB holds all the copies.
        long timers = timerThreads();
        FakeMediaStore.change(null, video("party.mkv", 1000));
        assertTrue(timerThreads() <= timers);
        // 3 entries: one from the first backup, then trip.mp4 and party.mkv again after the
        // change.
        Host.waitFor(() -> controller.videoBackups.size() == 3);
        assertTrue(copy.exists());
        assertTrue(new File(controller.trashDir, "party.mkv").exists());
    }

    @Test
    public void aDeletedVideoIsRestoredFromTheBin() {
        File video = video("trip.mp4", 1000);
        protect(100, video);
        File copy = new File(controller.trashDir, "trip.mp4");
        Host.waitFor(copy::exists);

        // Checked with no wait: the restored file is expected as soon as the change returns, while
        // the bin copy is removed later.
        FakeMediaStore.change(video, null);
        File restored = new File(controller.cacheDir, "trip.mp4");
        assertEquals(1000, restored.length());
        Host.waitFor(() -> !copy.exists());

        // Put back, it is backed up again and not restored again at the next change.
        assertTrue(restored.renameTo(video));
        FakeMediaStore.change(null, video);
        Host.waitFor(copy::exists);
        FakeMediaStore.change(null, video("party.mkv", 1000));
        // The put-back video is not restored a second time.
        assertFalse(restored.exists());
        // 4 entries: the first backup, trip.mp4 once it is put back, then trip.mp4 and party.mkv
        // at the last change.
        Host.waitFor(() -> controller.videoBackups.size() == 4);
    }

    @Test
    public void withTooLittleMemoryNothingIsRestoredAndTheBinKeepsItsCopy() throws InterruptedException {
        File video = video("trip.mp4", 1000);
        protect(100, video);
        File copy = new File(controller.trashDir, "trip.mp4");
        Host.waitFor(copy::exists);
        // 10 MiB available, down from the 1 GiB that Host.reset reports.
        Host.availableMemory(10L << 20);

        FakeMediaStore.change(video, null);
        assertFalse(new File(controller.cacheDir, "trip.mp4").exists());
        // Past the 5 s after which a restored video's bin copy is removed.
        Thread.sleep(6000);
        assertTrue(copy.exists());
    }

    @Test
    public void aFullBinEvictsItsOldestCopyFirst() {
        File first = video("first.mp4", 600_000);
        // A limit of 1 MB with a 600 000-byte video fills more than half of the bin.
        protect(1, first);
        File firstCopy = new File(controller.trashDir, "first.mp4");
        Host.waitFor(firstCopy::exists);

        // 600 000 bytes is over half of 1 MB, so the next backup makes room first.
        File second = video("second.mp4", 600_000);
        FakeMediaStore.change(first, second);
        File secondCopy = new File(controller.trashDir, "second.mp4");
        Host.waitFor(secondCopy::exists);
        // Only the second copy is left on the list once the first is evicted.
        assertEquals(Arrays.asList(secondCopy.getAbsolutePath()), controller.videoBackups);
        assertFalse(firstCopy.exists());
    }

    @Test
    public void aFullCacheRestoresNothingAndSaysSo() {
        File video = video("trip.mp4", 1000);
        protect(1, video);
        // A 600 000-byte file already in cacheDir fills the cache against the 1 MB limit; the bin
        // copy of trip.mp4 is written by hand, so there is something to restore.
        Host.write(new File(controller.cacheDir, "earlier.mp4"), 600_000);
        Host.write(new File(controller.trashDir, "trip.mp4"), 1000);

        FakeMediaStore.change(video, null);
        assertFalse(new File(controller.cacheDir, "trip.mp4").exists());
        // Instead of restoring, the service posts the videoTitle and videoMessage notice.
        assertEquals(AppStrings.getInstance().videoTitle, notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppStrings.getInstance().videoMessage, notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stoppingTheServiceEmptiesTheBin() {
        ServiceController<Bin_Service> service = protect(100, video("trip.mp4", 1000));
        File copy = new File(controller.trashDir, "trip.mp4");
        Host.waitFor(copy::exists);
        service.destroy();
        // The trashDir folder itself is removed, not only its files.
        Host.waitFor(() -> !new File(controller.trashDir).exists());
    }
}
