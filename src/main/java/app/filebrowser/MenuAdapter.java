/*
 * Fills menu rows for two list fragments from the menu_row layout, choosing the icon and label by
 * row position. viewType 0 means the fragment must be a SettingsFragment, and any other value
 * casts it to HomeFragment, so a mismatched pair throws ClassCastException in getView.
 */
package app.filebrowser;

import android.app.ListFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import music.recovery.R;

public final class MenuAdapter extends ArrayAdapter {
	public final int viewType;
	public final ListFragment fragment;

	public MenuAdapter(ListFragment fragment, Context context, String[] items, int viewType) {
		super(context, R.layout.menu_row, R.id.menu_item_text, items);
		this.viewType = viewType;
		this.fragment = fragment;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (viewType) {
			case 0:
				SettingsFragment settings = (SettingsFragment) fragment;
				// super.getView inflates or reuses menu_row and puts the item string into
				// menu_item_text; this branch then sets the icon and menu_label.
				View row = super.getView(position, convertView, parent);
				TextView label = (TextView) row.findViewById(R.id.menu_label);

				if (position == 0) {
					((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_settings);
					label.setText("");
				} else if (position == 1) {
					// Each time row 1 is bound, its ImageView is stored as the fragment's
					// statusIcon and shows the current mode's icon.
					settings.statusIcon = (ImageView) row.findViewById(R.id.menu_icon);
					if (StorageController.getInstance().videoMode) {
						settings.statusIcon.setImageResource(R.drawable.video_notification);
					} else {
						settings.statusIcon.setImageResource(R.drawable.image_notification);
					}
					label.setText(AppStrings.getInstance().menuItem1);
				} else if (position == 2) {
					((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_refresh);
					label.setText(AppStrings.getInstance().menuItem2);
				} else if (position == 3) {
					((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_download);
					label.setText(AppStrings.getInstance().menuItem3);
				} else if (position == 4) {
					((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_delete);
					label.setText(AppStrings.getInstance().menuItem4);
				} else {
					((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_content);
					label.setText("");
				}

				return row;

			default:
				HomeFragment home = (HomeFragment) fragment;
				View view = super.getView(position, convertView, parent);
				TextView text = (TextView) view.findViewById(R.id.menu_label);

				if (position == 0) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(home.iconResId);
					text.setText(AppStrings.getInstance().itemLabel0);
				} else if (position == 1) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(home.iconResId);
					text.setText(AppStrings.getInstance().itemLabel1);
				} else if (position == 2) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_content);
					text.setText("");
				} else if (position == 3) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_settings);
					text.setText("");
				} else if (position == 4) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_action_download);
					text.setText("");
				} else if (position == 5) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(R.drawable.image_notification);
					text.setText("");
				} else if (position == 6) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(R.drawable.ic_content);
					text.setText("");
				} else if (position == 7) {
					((ImageView) view.findViewById(R.id.menu_icon)).setImageDrawable(null);
					text.setText(AppStrings.getInstance().itemLabel7);
				}
				return view;
		}
	}
}
