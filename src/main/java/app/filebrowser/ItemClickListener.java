package app.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import music.recovery.Activity_Main;
import popup.ListPopup;

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
  public final int index;
  public final Object target;

  public ItemClickListener(final int index, final Object target) {
    this.index = index;
    this.target = target;
  }

  @Override
  public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
    switch (this.index) {
      case 0:
        final int default_POSITION = Activity_Main.DEFAULT_POSITION;
        ((Activity_Main)target).selectItem(n);
        return;
      case 1:
        final ListPopup listPopupWindow = (ListPopup)target;
        final AdapterView dropDownListView2 = listPopupWindow.listView;
        dropDownListView2.setSelection(n);
        // performItemClick runs only when a listener is set. Selection and dismissal happen either
        // way.
        if (dropDownListView2.getOnItemClickListener() != null) {
          dropDownListView2.performItemClick(view, n, listPopupWindow.adapter.getItemId(n));
        }
        listPopupWindow.dismiss();
        return;
      default:
        ((SearchView)this.target).m(n);
    }
  }
}
