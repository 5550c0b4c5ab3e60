/*
 * ListView adapter that shows folder names, each with an icon. Rows are inflated once and reused
 * through a FileItemHolder kept in the view's tag. A name equal to StorageController's recovery,
 * temp or trash folder name gets that folder's drawable as the icon background. Any other name
 * gets the default folder drawable.
 */
package app.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import music.recovery.R;

public final class PathListAdapter extends BaseAdapter {
    public final Context context;

    public final ArrayList paths;

    public PathListAdapter(Context ctx, ArrayList list) {
        context = ctx;
        paths = list;
    }

    @Override
    public final int getCount() {
        return paths.size();
    }

    @Override
    public final Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        FileItemHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored in the tag; otherwise the tag already holds the holder made earlier.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.folder_row, parent, false);

            holder = new FileItemHolder();
            holder.nameView = v.findViewById(R.id.folder_name);
            holder.iconView = v.findViewById(R.id.folder_icon);

            v.setTag(holder);
        } else {
            holder = (FileItemHolder) v.getTag();
        }

        try {
            String path = (String) paths.get(position);
            holder.nameView.setText(path);

            // The background is set on every bind, so a reused row does not keep the previous
            // folder's icon.
            if (path.equals(StorageController.getInstance().recoveryFolderName)) {
                holder.iconView.setBackgroundResource(R.drawable.folder_recovery);
                return v;
            }

            if (path.equals(StorageController.getInstance().tempFolderName)) {
                holder.iconView.setBackgroundResource(R.drawable.folder_temp);
                return v;
            }

            if (path.equals(StorageController.getInstance().trashFolderName)) {
                holder.iconView.setBackgroundResource(R.drawable.folder_trash);
                return v;
            }

            holder.iconView.setBackgroundResource(R.drawable.folder_default);
            return v;

        } catch (Exception e) {
            // On any failure the row is returned as it stands.
            return v;
        }
    }
}
