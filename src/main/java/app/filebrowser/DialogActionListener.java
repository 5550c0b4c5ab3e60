/*
 * Handles a dialog button press in one of two ways, chosen by index. Index 0 treats target as the
 * main activity and payload as the dialog's title. It opens the all-files-access settings page for
 * this package only when that title matches the storage-access title. Any other index treats
 * target as the browser fragment and payload as an edit field. It renames the fragment's current
 * path to the typed name in the same folder, then reopens the adapter on the browser folder.
 */
package app.filebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;

import music.recovery.Activity_Main;

public final class DialogActionListener implements DialogInterface.OnClickListener
{
  public final int index;
  public final Object target;
  public final Object payload;

  public DialogActionListener(final int index, final Object target, final Object payload) {
    this.index = index;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int n) {
    switch (this.index) {
      case 0:
        final Activity_Main owner = (Activity_Main)target;
        final String title = (String)payload;
        if (title.equals(AppStrings.getInstance().storageAccessTitle)) {
          Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
          intent.setData(Uri.fromParts("package", owner.getPackageName(), null));
          owner.startActivity(intent);
        }
        return;
      default:
        FileBrowserFragment fileBrowserFragment = (FileBrowserFragment)this.target;
        String newName = ((EditText)this.payload).getText().toString();
        try {
          String oldPath = fileBrowserFragment.currentPath;
          File oldFile=new File(oldPath);
          // The new name is resolved against the old file's parent, so renaming "/a/b.txt" to
          // "c.txt" gives "/a/c.txt". A path with no parent throws here and ends in the catch.
          File newFile=new File(oldFile.getParentFile().getAbsolutePath(), newName);
          // The boolean result of renameTo is not checked, so the list is reopened whether or not
          // the rename happened.
          oldFile.renameTo(newFile);
          FileSelectAdapter adapter=fileBrowserFragment.adapter;
          // The list is reopened on the browser's folder, not on the renamed file's path.
          String folderPath=StorageController.getInstance().browserFolder;
          File folder=new File(folderPath);
          adapter.openFile(folder);
        }
        catch (Exception e){
          e.printStackTrace();
        }
    }
  }
}
