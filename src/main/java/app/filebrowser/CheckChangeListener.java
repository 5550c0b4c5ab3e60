/*
 * Writes each checkbox toggle into the adapter's checked array at the row's current position, so
 * the array must be at least as long as the list.
 */
package app.filebrowser;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
  public final FileSelectAdapter owner;
  public final FileViewHolder holder;

  public CheckChangeListener(final FileSelectAdapter owner, final FileViewHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
    // The position is read on every toggle, so a recycled holder writes to the row it currently
    // shows.
    this.owner.checked[holder.getPosition()] = isChecked;
  }
}
