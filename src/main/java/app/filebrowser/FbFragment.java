/*
 * Lists the subfolders of StorageController.browserFolder in name order, and moves that shared
 * folder down on a tap and up through navigateUp. Each move writes the new absolute path into
 * browserFolder before reloading, so anything else reading that field sees the same place.
 */
package app.filebrowser;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the folders in StorageController.browserFolder. A tap enters a folder; Back goes up.
 */
public class FbFragment extends ListFragment {

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFolders();
    }

    public final void loadFolders() {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(StorageController.getInstance().browserFolder).listFiles();
        // listFiles returns null when the path is missing or is not a readable directory, and the
        // list then shows empty instead of failing.
        if (files != null) {
            for (File file : files) {
                // Plain files are skipped, so only folders get rows.
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        setListAdapter(new PathListAdapter(getActivity(), names));
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        StorageController controller = StorageController.getInstance();
        controller.browserFolder = new File(controller.browserFolder, (String) listView.getItemAtPosition(position)).getAbsolutePath();
        loadFolders();
    }

    public final void navigateUp() {
        File parent = new File(StorageController.getInstance().browserFolder).getParentFile();
        // At the file-system root getParentFile returns null, so navigation stops there and the
        // current list stays.
        if (parent != null) {
            StorageController.getInstance().browserFolder = parent.getAbsolutePath();
            loadFolders();
        }
    }
}
