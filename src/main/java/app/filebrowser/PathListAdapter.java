package app.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists folder names under the current folder, with a special icon for three named folders.
 */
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
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose tag already holds its FileItemHolder.
        View v = convertView;
        FileItemHolder holder;

        if (v == null) {
            String service = "layout_inflater";
            LayoutInflater vi = (LayoutInflater) context.getSystemService(service);
            int layoutId = 2131492921;

            v = vi.inflate(layoutId, parent, false);

            holder = new FileItemHolder();
            int nameId = 2131296539;

            View nameView = v.findViewById(nameId);
            holder.nameView = (TextView) nameView;
            int iconId = 2131296424;
            View iconView = v.findViewById(iconId);
            holder.iconView = (ImageView) iconView;

            v.setTag(holder);
        } else {
            holder = (FileItemHolder) v.getTag();
        }

        try {
            String path = (String) paths.get(position);
            String fullPath = StorageController.getInstance().label + '/' + path;
            File file = new File(fullPath);
            file.getName();
            file.isDirectory();
            String currentPath = StorageController.getInstance().label;
            StorageController.getInstance().getClass();

            TextView textView1 = holder.nameView;
            textView1.setText(path);

            // Each branch sets a background and returns, so a recycled row never keeps the icon of
            // its previous folder.
            if (path.equals(StorageController.getInstance().recoveryFolderName)) {
                ImageView iconView1 = holder.iconView;
                int bg1 = 2131230873;
                iconView1.setBackgroundResource(bg1);
                return v;
            }

            if (path.equals(StorageController.getInstance().tempFolderName)) {
                ImageView iconView1 = holder.iconView;
                int bg1 = 2131230874;
                iconView1.setBackgroundResource(bg1);
                return v;
            }

            if (path.equals(StorageController.getInstance().trashFolderName)) {
                ImageView iconView1 = holder.iconView;
                int bg = 2131230872;
                iconView1.setBackgroundResource(bg);
                return v;
            }

            // Any other name gets the default background.
            ImageView iconView1 = holder.iconView;
            int bg2 = 2131230875;
            iconView1.setBackgroundResource(bg2);
            return v;

        } catch (Exception e) {
            e.toString();
            StorageController.getInstance().getClass();
            return v;
        }
    }
}
