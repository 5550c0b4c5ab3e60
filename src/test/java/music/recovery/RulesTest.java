/*
 * Tests, one rule per test, the helpers that the backup and browsing jobs rely on, each run after
 * Host.startMain has made a new controller. Most tests call a helper directly with fixed paths or
 * sizes and compare against exact values, so a change to a rule shows here as a changed number,
 * string or route.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.FilenameFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filebrowser.AppStrings;
import app.filebrowser.ExtensionFilter;
import app.filebrowser.FileSelectAdapter;
import app.filebrowser.MediaFileObserver;
import app.filebrowser.MenuIconAdapter;
import app.filebrowser.StorageController;

/** The rules the jobs rest on: matching backups by name, the bin's size, folders, routing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void thePlainListAdapterStartsEmpty() {
        Activity_Main main = Host.startMain();
        // A theme wrapper with theme 0 is enough to inflate the plain list layout.
        MenuIconAdapter adapter = new MenuIconAdapter(new ContextThemeWrapper(main, 0), android.R.layout.simple_list_item_1);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void withNoActivityNoNotificationIsPosted() {
        Host.startMain();
        StorageController controller = StorageController.getInstance();
        // Without an activity, showNotification posts nothing and returns null.
        controller.activity = null;
        assertNull(controller.showNotification(R.drawable.video_notification, "title", "text"));
    }

    @Test
    public void videosAreMatchedByTheirLastVideoSegment() {
        Host.startMain();
        StorageController controller = StorageController.getInstance();
        // In "/x/a.mp4/b.mkv" the last segment with a video extension is "b.mkv"; a path with none
        // gives the empty string.
        assertEquals("b.mkv", controller.findVideoSegment("/x/a.mp4/b.mkv"));
        assertEquals("", controller.findVideoSegment("/x/notes.txt"));
    }

    @Test
    public void theBinsSizeCountsEveryFileBelowIt() {
        Host.startMain();
        File bin = new File(StorageController.getInstance().trashDir);
        Host.write(new File(bin, "a.mp4"), 600);
        Host.write(new File(bin, "deeper/b.mp4"), 500);
        // 600 + 500 = 1100, so the file in deeper/ is counted too.
        assertEquals(1100, StorageController.getFolderSize(bin));
        // A bin of exactly the limit, 1100, is still within it; 1099 is not.
        assertTrue(MediaFileObserver.isWithinLimit(bin.getPath(), 1100));
        assertFalse(MediaFileObserver.isWithinLimit(bin.getPath(), 1099));

        FilenameFilter[] mp4 = {new ExtensionFilter(0, "mp4")};
        // Depth 0 finds only a.mp4 at the top, while -1 also reaches deeper/b.mp4.
        assertEquals(1, StorageController.getInstance().listFilesRecursive(bin, mp4, 0).size());
        assertEquals(2, StorageController.getInstance().listFilesRecursive(bin, mp4, -1).size());
    }

    @Test
    public void foldersLeftAreReturnedLastFirst() {
        Host.startMain();
        StorageController controller = StorageController.getInstance();
        controller.folderHistory.add("/a");
        controller.folderHistory.add("/a/b");
        // History is popped last in, first out; once it is empty, externalPath is returned.
        assertEquals("/a/b", FileSelectAdapter.popDirectory());
        assertEquals("/a", FileSelectAdapter.popDirectory());
        assertEquals(controller.externalPath, FileSelectAdapter.popDirectory());
    }

    @Test
    public void filesOutsideTheSharedStorageGetNoUri() {
        Activity_Main main = Host.startMain();
        try {
            // The app's private files folder is not a FileProvider root, so an
            // IllegalArgumentException is expected whose message mentions "configured root".
            StorageController.getUriForFile(new File(main.getFilesDir(), "private.mp4"));
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("configured root"));
        }
    }

    @Test
    public void dialogActionsWithoutAShownScreenOrWithAnUnknownNameDoNothing() {
        Activity_Main main = Host.startMain();
        StorageController controller = StorageController.getInstance();
        // With no shown screen the main dialog's action does nothing, and neither does an unknown
        // name; websiteAction still opens defaultStoreUrl.
        controller.currentFragment = null;
        controller.handleAction(AppStrings.getInstance().mainDialogTitle + AppStrings.getInstance().actionSuffix);
        controller.handleAction("no such action");
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.handleAction(AppStrings.getInstance().websiteAction);
        assertEquals(Uri.parse(AppStrings.getInstance().defaultStoreUrl), shadowOf(main).getNextStartedActivity().getData());
    }
}
