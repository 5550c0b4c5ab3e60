/*
 * Array adapter with two modes, fixed by which constructor runs. Drawer mode fills drawer rows
 * from a string array, and its getView sets the icon of each of the first five rows by position.
 * The second row shows a photo bin or a video bin icon depending on the controller's videoMode.
 * List mode starts empty, reports each position as its id and claims stable ids, and its rows are
 * drawn by ArrayAdapter unchanged.
 */
package app.filebrowser;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import music.recovery.Activity_Main;
import music.recovery.R;

// mode 0: drawer menu rows with icons; mode 1: plain list with stable ids
public final class MenuIconAdapter extends ArrayAdapter {
    public final int mode;

    public MenuIconAdapter(Activity_Main activity, String[] items) {
        super(activity, R.layout.drawer_row, R.id.txtMenuItem, items);
        this.mode = 0;
    }

    public MenuIconAdapter(ContextThemeWrapper context, int separatorResourceId) {
        // The separator resource serves as the row layout, with android.R.id.text1 as its text
        // view.
        super(context, separatorResourceId, android.R.id.text1, new ArrayList());
        this.mode = 1;
    }

    @Override
    public long getItemId(int position) {
        // In list mode an item's id is its position, so row 3 reports id 3.
        return this.mode == 1 ? position : super.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return this.mode == 1 || super.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.mode == 0) {
            View view = super.getView(position, convertView, parent);
            ImageView imgMenu = view.findViewById(R.id.imgMenu);
            // Rows at position 5 or higher keep whatever icon the inflated or recycled row already
            // had.
            if (!StorageController.getInstance().videoMode) {
                if (position == 0) {
                    imgMenu.setImageResource(R.drawable.ic_menu_more);
                } else if (position == 1) {
                    imgMenu.setImageResource(R.drawable.ic_menu_photo_bin);
                } else if (position == 2) {
                    imgMenu.setImageResource(R.drawable.ic_menu_home);
                } else if (position == 3) {
                    imgMenu.setImageResource(R.drawable.ic_menu_info);
                } else if (position == 4) {
                    imgMenu.setImageResource(R.drawable.ic_menu_exit);
                }
            } else if (position == 0) {
                imgMenu.setImageResource(R.drawable.ic_menu_more);
            } else if (position == 1) {
                if (StorageController.getInstance().videoMode) {
                    imgMenu.setImageResource(R.drawable.ic_menu_video_bin);
                }
            } else if (position == 2) {
                imgMenu.setImageResource(R.drawable.ic_menu_home);
            } else if (position == 3) {
                imgMenu.setImageResource(R.drawable.ic_menu_info);
            } else if (position == 4) {
                imgMenu.setImageResource(R.drawable.ic_menu_exit);
            }
            return view;
        }
        return super.getView(position, convertView, parent);
    }
}
