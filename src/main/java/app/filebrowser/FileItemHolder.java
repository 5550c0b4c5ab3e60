/*
 * Row view references that PathListAdapter caches in each folder row's tag.
 */
package app.filebrowser;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileItemHolder {
    
    public TextView nameView;

    public ImageView iconView;

    
}
