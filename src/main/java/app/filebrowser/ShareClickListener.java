/*
 * On click, asks the storage controller to open the app package named in AppStrings with the
 * shared message, then dismisses the dialog it belongs to. Both strings are read from the
 * AppStrings singleton at click time.
 */
package app.filebrowser;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class ShareClickListener implements View.OnClickListener
{
  public final StorageController owner;
  public final Context context;
  public final Dialog dialog;

  public ShareClickListener(final StorageController owner, final Context context, final Dialog dialog) {
    this.owner = owner;
    this.context = context;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View view) {
    final String appPackage = AppStrings.getInstance().appPackage;
    final String shareMessage = AppStrings.getInstance().shareMessage;
    owner.openApp(context, appPackage, shareMessage);
    dialog.dismiss();
  }
}
