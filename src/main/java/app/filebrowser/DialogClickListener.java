/*
 * Forwards a dialog button press to the storage controller's handleAction. Indexes 0 and 1 pass
 * the stored name unchanged, and any other index appends the shared action suffix first.
 */
package app.filebrowser;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
  public final int index;
  public final StorageController owner;
  public final String name;

  public DialogClickListener(final StorageController owner, final String name, final int index) {
    this.index = index;
    this.owner = owner;
    this.name = name;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int n) {
    switch (this.index) {
      case 0:
        owner.handleAction(name);
        return;
      case 1:
        owner.handleAction(name);
        return;
      default:
        // The suffix is read from AppStrings when the button is clicked, not when the listener is
        // built.
        final String action = name + AppStrings.getInstance().actionSuffix;
        owner.handleAction(action);
    }
  }
}
