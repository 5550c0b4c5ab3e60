/*
 * Routes a list item click to the main activity's selectItem with the clicked position when index
 * is 0, and ignores the click for any other index. At index 0 target must be the main activity, or
 * the cast throws.
 */
package app.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import music.recovery.Activity_Main;

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
  public final int index;
  public final Object target;

  public ItemClickListener(final int index, final Object target) {
    this.index = index;
    this.target = target;
  }

  @Override
  public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    switch (this.index) {
      case 0:
        ((Activity_Main)target).selectItem(position);
        return;
    }
  }
}
