/*
 * Shows every entry of StorageController.browserFolder, files and folders alike, in a RecyclerView
 * and acts on taps and long presses. Folder changes go through loadDirectory, which stores the
 * path in StorageController, rebuilds browserItems and creates a new FileSelectAdapter. The
 * adapter calls back through ScanCallback to open or leave a folder. A long press records the
 * row's resolved path in currentPath and opens an action list, and onClick acts on that path: a
 * StorageTask for restore, a second dialog for rename, or StorageController.startScanTask for
 * delete.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import common.ActionBarDelegate;
import music.recovery.R;

/**
 * Browser of the folder in StorageController.browserFolder, where restored videos land. A tap
 * opens a row; a long press offers Restore (to DCIM), Rename and Delete.
 */
public class FileBrowserFragment extends Fragment implements ScanCallback, RecyclerView.OnChildAttachStateChangeListener,
        View.OnLongClickListener, DialogInterface.OnClickListener {
    public RecyclerView recyclerView;
    public FileSelectAdapter adapter;
    // The file that the long-press actions work on.
    public String currentPath;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, and recyclerView must exist before loadDirectory runs because
        // that method sets its adapter.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addOnChildAttachStateChangeListener(this);
        loadDirectory(getActivity(), StorageController.getInstance().browserFolder);
        return recyclerView;
    }

    /**
     * Lists path by name; browserItems gets the same names in the same order, since rows read it.
     */
    public final void loadDirectory(Activity activity, String path) {
        StorageController controller = StorageController.getInstance();
        controller.browserFolder = path;
        // File.list returns null for a missing or unreadable folder, and both lists then stay
        // empty.
        String[] names = new File(path).list();
        ArrayList<String> items = new ArrayList<String>();
        if (names != null) {
            // Names sort by String order, so uppercase names come before lowercase ones: "Sub"
            // sorts ahead of "notes.txt".
            Arrays.sort(names);
            items.addAll(Arrays.asList(names));
        }
        // browserItems gets its own copy of the names, and long presses look names up in it by
        // adapter position.
        controller.browserItems = new ArrayList<String>(items);
        adapter = new FileSelectAdapter(activity, items, this);
        adapter.launcher = new ActionBarDelegate(0, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void openDirectory(Context context, String path) {
        loadDirectory(getActivity(), path);
    }

    @Override
    public final void navigateBack() {
        loadDirectory(getActivity(), FileSelectAdapter.popDirectory());
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        // Each row gets the long-press listener as it attaches, so newly bound rows and recycled
        // rows both respond.
        view.setOnLongClickListener(this);
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public final boolean onLongClick(View view) {
        // The row's adapter position is used as an index into browserItems, which holds the same
        // sorted names as the adapter.
        String name = (String) StorageController.getInstance().browserItems.get(recyclerView.getChildAdapterPosition(view));
        currentPath = FileSelectAdapter.resolvePath(name);
        // The position of the chosen entry in R.array.file_actions arrives in onClick as which.
        new AlertDialog.Builder(getActivity()).setTitle(name).setItems(R.array.file_actions, this).show();
        // Returning true marks the long press as handled.
        return true;
    }

    // The long-press choice: 0 restores into DCIM, 1 renames, 2 deletes.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StorageController controller = StorageController.getInstance();
        if (which == 0) {
            new StorageTask(controller, currentPath, this, 1).execute();
        } else if (which == 1) {
            EditText nameField = new EditText(getActivity());
            // The field starts with the current name, so the user edits it instead of typing it
            // all.
            nameField.setText(new File(currentPath).getName());
            // The title reuses the second entry of file_actions, which is the same text as the
            // rename choice in the list.
            new AlertDialog.Builder(getActivity()).setTitle(getResources().getStringArray(R.array.file_actions)[1])
                    .setView(nameField)
                    .setPositiveButton(android.R.string.ok, new DialogActionListener(1, this, nameField))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            // Any choice other than 0 or 1 reaches this branch, not only 2.
            controller.startScanTask(currentPath, this);
        }
    }
}
