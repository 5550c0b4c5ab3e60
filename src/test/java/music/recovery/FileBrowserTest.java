/*
 * Robolectric tests of FileBrowserFragment and FbFragment on real files under the app's cache
 * folder. They cover listing, opening folders and files, going back, and the long-press restore,
 * rename and delete. Before each test, a 2048-byte video, a text file and a folder holding one
 * video are written into cacheDir, and the browser is shown on it. The helpers lay out the
 * RecyclerView so a row's holder can be found by the name's index in browserItems, and they drive
 * a long press through its action list.
 */
package music.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.filebrowser.AppStrings;
import app.filebrowser.FbFragment;
import app.filebrowser.FileBrowserFragment;
import app.filebrowser.FileViewHolder;
import app.filebrowser.StorageController;

/** The browser of restored files, opened on cacheDir as the bin screen's row 3 does. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private Activity_Main main;
    private StorageController controller;
    private File cache;

    @Before
    public void openBrowser() {
        main = Host.startMain();
        controller = StorageController.getInstance();
        cache = new File(controller.cacheDir);
        Host.write(new File(cache, "trip.mp4"), 2048);
        Host.write(new File(cache, "notes.txt"), 10);
        Host.write(new File(cache, "Sub/inner.mp4"), 10);
        // browserFolder is set before the fragment is shown, because the browser reads it when it
        // creates its view.
        controller.browserFolder = controller.cacheDir;
        controller.showFragment(AppStrings.getInstance().storageBrowserKey);
        ShadowLooper.idleMainLooper();
    }

    private FileBrowserFragment browser() {
        return (FileBrowserFragment) controller.currentFragment;
    }

    private FileViewHolder row(String name) {
        RecyclerView list = browser().recyclerView;
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        // A height of 2000 pixels leaves room to bind every row of these small folders.
        list.layout(0, 0, 480, 2000);
        return (FileViewHolder) list.findViewHolderForAdapterPosition(controller.browserItems.indexOf(name));
    }

    private AlertDialog longPress(String name, int action) {
        assertTrue(row(name).itemView.performLongClick());
        // clickOnItem picks an action by its position in the list, which reaches
        // FileBrowserFragment.onClick as which.
        shadowOf(Host.latestDialog()).clickOnItem(action);
        ShadowLooper.idleMainLooper();
        // The dialog returned is whatever the action opened, such as the rename dialog.
        return Host.latestDialog();
    }

    @Test
    public void listsTheFolderWithIconsSizesDatesAndKeptChecks() {
        // String order puts the uppercase folder name first, and the adapter must hold the same
        // list as browserItems.
        assertEquals(Arrays.asList("Sub", "notes.txt", "trip.mp4"), controller.browserItems);
        assertEquals(controller.browserItems, browser().adapter.items);
        FileViewHolder video = row("trip.mp4");
        assertEquals("trip.mp4", video.nameView.getText().toString());
        assertEquals(R.drawable.file_video, shadowOf(video.icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.file_folder, shadowOf(row("Sub").icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.file_doc, shadowOf(row("notes.txt").icon.getDrawable()).getCreatedFromResId());
        // 2048 bytes shows as 2.05 kB, so sizes are given in units of 1000 bytes and rounded to
        // two decimals.
        assertEquals("Size: 2.05 kB", video.extraInfoLabel.getText().toString());
        // Only the shape is checked, six two-digit fields, because the file's time changes from
        // run to run.
        assertTrue(video.dateView.getText().toString().matches("Date: \\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A checked box must survive a rebind, and an unchecked row must not pick up the check
        // from a recycled holder.
        video.checkBox.setChecked(true);
        browser().adapter.notifyDataSetChanged();
        assertTrue(row("trip.mp4").checkBox.isChecked());
        assertFalse(row("notes.txt").checkBox.isChecked());
    }

    @Test
    public void aFolderOpensAndBackReturnsThenFallsBackToExternalStorage() {
        // A folder tap reloads the browser on that folder and replaces browserItems with its
        // single entry.
        row("Sub").itemView.performClick();
        assertEquals(new File(cache, "Sub").getAbsolutePath(), controller.browserFolder);
        assertEquals(Arrays.asList("inner.mp4"), controller.browserItems);

        // Back returns to cacheDir, the folder the test came from, with its three entries.
        main.onBackPressed();
        assertEquals(controller.cacheDir, controller.browserFolder);
        assertEquals(3, controller.browserItems.size());

        // A second Back has no folder left, so the browser falls back to external storage and
        // shows a toast, which arrives later, hence the wait.
        main.onBackPressed();
        assertEquals(controller.externalPath, controller.browserFolder);
        Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(AppStrings.getInstance().noPreviousFolderMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileOpensInAViewerWithAReadGrant() {
        row("trip.mp4").itemView.performClick();
        // A fragment's start is recorded with its request code, -1.
        Intent view = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The expected URI is the provider authority, then "external", then cacheDir's path below
        // externalPath with the leading separator removed by the + 1.
        assertEquals("content://music.recovery.provider/external/"
                + controller.cacheDir.substring(controller.externalPath.length() + 1) + "trip.mp4", view.getDataString());
        // The viewer needs the read grant because the file is shared through a content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withNoViewerAZipGetsItsOwnMessage() {
        Host.write(new File(cache, "pack.zip"), 10);
        // The zip was written after the list was built, so the folder is reloaded to give it a
        // row.
        browser().loadDirectory(main, controller.cacheDir);
        // checkActivities makes starting an activity that has no handler throw, so opening the
        // file takes its error path.
        shadowOf(main.getApplication()).checkActivities(true);
        row("pack.zip").itemView.performClick();
        Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(AppStrings.getInstance().zipOpenErrorMessage, ShadowToast.getTextOfLatestToast());
        // A file type other than zip gets the general open-error message.
        row("notes.txt").itemView.performClick();
        Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(AppStrings.getInstance().fileOpenErrorMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreMovesTheFileIntoDcimAndKeepsItWhenTheCopyFails() {
        File dcim = new File(controller.externalPath, "DCIM");
        // With DCIM removed the copy cannot happen, and the source must keep all 2048 bytes.
        assertTrue(dcim.delete());
        longPress("trip.mp4", 0);
        // The restore runs off the test thread, and the latest dialog closing marks its end.
        Host.waitFor(() -> !Host.latestDialog().isShowing());
        assertEquals(2048, new File(cache, "trip.mp4").length());

        assertTrue(dcim.mkdir());
        longPress("trip.mp4", 0);
        File restored = new File(controller.externalPath, "DCIM/trip.mp4");
        // Success shows as the name leaving browserItems, after which the DCIM copy holds all 2048
        // bytes and the cache file is gone.
        Host.waitFor(() -> !controller.browserItems.contains("trip.mp4"));
        assertEquals(2048, restored.length());
        assertFalse(new File(cache, "trip.mp4").exists());
    }

    @Test
    public void renameKeepsTheFileInItsFolder() {
        AlertDialog rename = longPress("trip.mp4", 1);
        // The rename dialog's view is the EditText, already filled with the current name.
        EditText name = (EditText) shadowOf(rename).getView();
        assertEquals("trip.mp4", name.getText().toString());
        name.setText("beach.mp4");
        // Confirming renames the file inside cacheDir and refreshes browserItems with the new
        // name.
        Host.tap(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2048, new File(cache, "beach.mp4").length());
        assertFalse(new File(cache, "trip.mp4").exists());
        assertTrue(controller.browserItems.contains("beach.mp4"));
    }

    @Test
    public void deleteRemovesAFolderWithItsFiles() {
        // A nested folder checks that delete removes the contents at every depth, not only an
        // empty folder.
        Host.write(new File(cache, "Sub/Deeper/clip.mp4"), 10);
        longPress("Sub", 2);
        Host.waitFor(() -> !controller.browserItems.contains("Sub"));
        assertFalse(new File(cache, "Sub").exists());
    }

    @Test
    public void folderListEntersAFolderAndGoesUp() {
        // FbFragment lists only folders, so clip.mp4 gets no row: there are two rows, with Kids
        // before Trip after sorting.
        File movies = new File(controller.externalPath, "Movies");
        new File(movies, "Trip").mkdirs();
        new File(movies, "Kids").mkdirs();
        Host.write(new File(movies, "clip.mp4"), 10);
        controller.browserFolder = movies.getAbsolutePath();
        controller.showFragment(AppStrings.getInstance().fileBrowserKey);
        ShadowLooper.idleMainLooper();
        FbFragment folders = (FbFragment) controller.currentFragment;
        ListView list = folders.getListView();
        assertEquals(2, list.getCount());
        assertEquals("Kids", list.getItemAtPosition(0));

        // performItemClick with a null view still reaches onListItemClick, and position 1 is Trip.
        list.performItemClick(null, 1, 0);
        assertEquals(new File(movies, "Trip").getAbsolutePath(), controller.browserFolder);
        // Trip is empty, so its list has no rows.
        assertEquals(0, folders.getListView().getCount());
        // navigateUp returns to Movies, the parent folder, and lists its two folders again.
        folders.navigateUp();
        assertEquals(movies.getAbsolutePath(), controller.browserFolder);
        assertEquals(2, folders.getListView().getCount());
    }
}
