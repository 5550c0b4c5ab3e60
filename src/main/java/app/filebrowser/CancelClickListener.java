/*
 * Dialog button handler that cancels its dialog when built with mode 0, as the delete confirmation
 * does, and otherwise ignores the click.
 */
package app.filebrowser;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
  // 0 cancels the dialog; other modes do nothing
  public final int mode;

  public CancelClickListener(int mode) {
    this.mode = mode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    int currentMode = mode;
    switch (currentMode) {
      case 0:
        dialog.cancel();
        return;
      default:
        return;
    }
  }
}
