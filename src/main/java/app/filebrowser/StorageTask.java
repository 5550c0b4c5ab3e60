/*
 * Runs one of two file jobs off the main thread behind a progress dialog, chosen by index. Index 0
 * deletes the path, removing a folder's children first. Any other index moves a single file into
 * the DCIM folder under the external path by copying it and then deleting the source. In both
 * cases onPreExecute shows the dialog, and onPostExecute reloads the browser folder when the
 * fragment is the storage browser and then dismisses the dialog.
 */
package app.filebrowser;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import recycler.PathUtils;

public final class StorageTask extends AsyncTask<Void, Void, Void>
{
  public final int index;
  public final StorageController owner;
  public final Fragment fragment;
  public final String path;
  public ProgressDialog dialog;

  public StorageTask(final StorageController owner, final String path, final Fragment fragment, final int index) {
    this.index = index;
    this.owner = owner;
    this.path = path;
    this.fragment = fragment;
  }

  @Override
  public final Void doInBackground(final Void... voids) {
    switch (this.index) {
      case 0:
        final File file = new File(path);
        if (file.isDirectory()) {
          final String[] list = file.list();
          // Each child goes through deleteFile, which empties subdirectories first.
          for (int i = 0; i < list.length; ++i) {
            MediaFileObserver.deleteFile(new File(file, list[i]).getPath());
          }
          // The folder itself is removed last, because File.delete removes only an empty
          // directory.
          file.delete();
        } else {
          file.delete();
        }
        return null;
      default:
        final File sourceFile = new File(path);
        if (!sourceFile.isDirectory()) {
          // This rewrites dcimPath on the controller, so an externalPath of "/storage/x" gives
          // "/storage/x/DCIM".
          owner.dcimPath = PathUtils.join(new StringBuilder(), owner.externalPath, "/DCIM");
          final File destinationFile = new File(owner.dcimPath + "/" + sourceFile.getName());
          // The copy is attempted only when external free space and available memory both exceed
          // 50 MB. Otherwise, or when the copy fails, the file stays where it is.
          if (StorageController.getFreeSpaceMb(StorageController.getInstance().externalPath) > 50L && owner.getAvailableMemoryMb() > 50L) {
            try {
              // The source is deleted only when copyFile reports success. Exceptions are
              // swallowed, and the source stays in place.
              if (owner.copyFile(sourceFile, destinationFile)) sourceFile.delete();
            } catch (Exception ex) {}
          }
        }
        return null;
    }
  }

  @Override
  public final void onPostExecute(final Void void1) {
    switch (this.index) {
      case 0:
        final Fragment fragment = this.fragment;
        // Only a fragment tagged "storage_fb" is reloaded, and the cast assumes that tag belongs
        // to a FileBrowserFragment.
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals("storage_fb")) {
          ((FileBrowserFragment)fragment).loadDirectory(owner.activity, owner.browserFolder);
        }
        dialog.dismiss();
        return;
      default:
        final Fragment fragment2 = this.fragment;
        if (fragment2 != null && fragment2.getTag() != null && fragment2.getTag().equals("storage_fb")) {
          ((FileBrowserFragment)fragment2).loadDirectory(owner.activity, owner.browserFolder);
        }
        dialog.dismiss();
    }
  }

  @Override
  public final void onPreExecute() {
    switch (this.index) {
      case 0:
        // The dialog is indeterminate, as the last argument is true. It is assigned here, before
        // the background work starts, and onPostExecute depends on that when it dismisses it.
        dialog = ProgressDialog.show(owner.activity, AppStrings.getInstance().progressTitle, AppStrings.getInstance().progressMessage, true);
        return;
      default:
        dialog = ProgressDialog.show(owner.activity, AppStrings.getInstance().copyTitle, AppStrings.getInstance().copyMessage, true);
    }
  }
}
