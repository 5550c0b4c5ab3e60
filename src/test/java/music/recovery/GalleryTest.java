/*
 * Tests the gallery of restored videos by writing files into the controller's cacheDir and telling
 * Robolectric's metadata retriever what to answer for each one. The gallery activity is then built
 * and checked through its adapter list, its empty view and its laid-out rows. Each test starts the
 * main screen through Host first, so the controller is new and its folders are in place. The row
 * buttons are checked by what they lead to: the intents the gallery starts, the dialog Host
 * records, or the ad fields on the controller.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.filebrowser.StorageController;
import app.filebrowser.VideoViewHolder;

/** The gallery of restored videos in cacheDir; the retriever's answers are the host's data. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Started before each test; its context turns a file's Uri into the data source the retriever
     * shadow is keyed by.
     */
    private Activity_Main main;
    private File cache;

    @Before
    public void startApp() {
        main = Host.startMain();
        // Read after startMain, whose Host.reset clears the controller singleton, so the path
        // belongs to this test's controller.
        cache = new File(StorageController.getInstance().cacheDir);
    }

    /**
     * Writes the file and registers durationMs as its METADATA_KEY_DURATION under the file's
     * FileProvider Uri, which is where the gallery reads it; a name such as "Sub/clip.3gp" gets
     * its folder made by Host.write.
     */
    private File video(String name, int bytes, String durationMs) {
        File file = Host.write(new File(cache, name), bytes);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main,
                StorageController.getUriForFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    private Activity_VideoGallery open() {
        // setup runs the whole start-up, so the gallery has scanned the cache and filled its
        // adapter before it is returned.
        return Robolectric.buildActivity(Activity_VideoGallery.class).setup().get();
    }

    private static VideoViewHolder row(Activity_VideoGallery gallery, int position) {
        // View holders exist only for laid-out positions, so the list is measured and laid out on
        // a 2000 by 800 box before lookup; a position outside that box gives null.
        gallery.recyclerView.measure(0, 0);
        gallery.recyclerView.layout(0, 0, 2000, 800);
        return (VideoViewHolder) gallery.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsReadableVideosAndDeletesTheUnreadable() {
        // 3 * 1048576 bytes is exactly 3 MiB, expected as "3 Mb"; "125000" ms is 125 s, expected
        // as "2 min : 5 sec".
        File trip = video("trip.mp4", 3 * 1048576, "125000");
        File clip = video("Sub/clip.3gp", 10, "61000");
        // No metadata is registered for live.mp4, so the retriever has neither a duration nor an
        // exception for it.
        File live = Host.write(new File(cache, "live.mp4"), 10);
        // notes.txt is not a video and must not be listed.
        Host.write(new File(cache, "notes.txt"), 10);
        File broken = Host.write(new File(cache, "broken.mp4"), 10);
        // The retriever throws for broken.mp4, and opening the gallery is expected to delete that
        // file instead of listing it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(main,
                StorageController.getUriForFile(broken)), new IllegalArgumentException("unreadable"));

        Activity_VideoGallery gallery = open();
        // Compared as sets because the order is not part of the rule; clip.3gp in its subfolder is
        // listed too.
        assertEquals(new HashSet<>(Arrays.asList(trip, clip, live)), new HashSet<>(gallery.adapter.videos));
        assertFalse(broken.exists());
        assertEquals(View.GONE, gallery.emptyView.getVisibility());

        // Each row is found by the file's index, since the position of a video is not fixed.
        VideoViewHolder row = row(gallery, gallery.adapter.videos.indexOf(trip));
        assertEquals("trip.mp4", row.nameView.getText().toString());
        assertEquals("2 min : 5 sec", row.durationView.getText().toString());
        assertEquals("3 Mb", row.sizeView.getText().toString());
        // A video with no duration still gets its own row.
        row = row(gallery, gallery.adapter.videos.indexOf(live));
        assertEquals("live.mp4", row.nameView.getText().toString());
        assertEquals("0 min : 0 sec", row.durationView.getText().toString());
    }

    @Test
    public void noVideosShowsTheEmptyView() {
        assertEquals(View.VISIBLE, open().emptyView.getVisibility());
        // Outside video mode nothing is listed, and the empty view shows too.
        video("trip.mp4", 10, "1000");
        // A readable video is written first, so the empty list can only come from videoMode being
        // off.
        StorageController.getInstance().videoMode = false;
        Activity_VideoGallery gallery = open();
        assertTrue(gallery.adapter.videos.isEmpty());
        assertEquals(View.VISIBLE, gallery.emptyView.getVisibility());
    }

    @Test
    public void playSendsTheVideoToAPlayer() {
        File trip = video("trip.mp4", 10, "1000");
        Activity_VideoGallery gallery = open();
        row(gallery, 0).playButton.performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(StorageController.getUriForFile(trip), play.getData());
        // The viewer app needs this grant to read a content Uri from the app's FileProvider.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareOpensAChooser() {
        File trip = video("trip.mp4", 10, "1000");
        Activity_VideoGallery gallery = open();
        row(gallery, 0).shareButton.performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Video", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The real send intent travels inside the chooser as EXTRA_INTENT and carries the same Uri
        // as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(StorageController.getUriForFile(trip), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksAndOkDeletes() {
        File trip = video("trip.mp4", 10, "1000");
        Activity_VideoGallery gallery = open();
        row(gallery, 0).deleteButton.performClick();
        AlertDialog ask = Host.latestDialog();
        assertEquals(main.getString(R.string.delete_video_message), shadowOf(ask).getMessage().toString());
        // Host.tap idles the main looper, so the positive button's handler has deleted the file
        // before the checks below.
        Host.tap(ask, AlertDialog.BUTTON_POSITIVE);
        assertFalse(trip.exists());
        assertTrue(gallery.adapter.videos.isEmpty());
        // Deleting the last video brings the empty view back.
        assertEquals(View.VISIBLE, gallery.emptyView.getVisibility());
    }

    @Test
    public void deleteCancelKeepsTheVideo() {
        File trip = video("trip.mp4", 10, "1000");
        Activity_VideoGallery gallery = open();
        row(gallery, 0).deleteButton.performClick();
        // Cancel leaves both the file and its row.
        Host.tap(Host.latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(trip.exists());
        assertEquals(1, gallery.adapter.videos.size());
    }

    @Test
    public void theSecondTapShowsTheLoadedAdAndRaisesTheThreshold() {
        video("trip.mp4", 10, "1000");
        Activity_VideoGallery gallery = open();
        StorageController controller = StorageController.getInstance();
        row(gallery, 0).playButton.performClick();
        // The first play tap leaves a loaded ad in galleryAd without showing it.
        assertTrue(controller.galleryAd != null);
        row(gallery, 0).playButton.performClick();
        // The stand-in's ad is shown and dismissed at once, which clears its slot.
        assertNull(controller.galleryAd);
        // After the second tap the threshold has become 7 and the counter is back at 0.
        assertEquals(7, controller.galleryAdThreshold);
        assertEquals(0, controller.galleryAdCounter);
    }
}
