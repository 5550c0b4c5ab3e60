/*
 * Binds one file row's views and handles taps on that row. A tap resolves the row's name from the
 * controller's browserItems against the current browser folder. A folder is pushed onto the folder
 * history and loaded in the launcher fragment. Any other file is offered to other apps through a
 * view intent with a content URI and a MIME type guessed from its extension. If the file cannot be
 * opened, an error message is shown, with a separate message for zip files.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import common.ActionBarDelegate;
import music.recovery.R;
import recycler.PathUtils;

public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public final FileSelectAdapter owner;
    public final ImageView icon;
    public final TextView nameView;
    public final TextView extraInfoLabel;
    public final TextView dateView;
    public final CheckBox checkBox;

    public FileViewHolder(final FileSelectAdapter owner, final View view) {
        super(view);
        this.owner = owner;
        this.icon = view.findViewById(R.id.file_icon);
        this.nameView = view.findViewById(R.id.nameView);
        this.extraInfoLabel = view.findViewById(R.id.extra_info);
        this.dateView = view.findViewById(R.id.date);
        this.checkBox = view.findViewById(R.id.file_checkbox);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        final ActionBarDelegate launcherRef = owner.launcher;
        // Taps are ignored until the adapter has a launcher delegate.
        if (launcherRef != null) {
            final int position = this.getPosition();
            // The ad check runs on every tap, before the file is resolved.
            StorageController.getInstance().showAdIfDue();

            // browserItems must line up with adapter positions, or the wrong name is used.
            final String path = (String) StorageController.getInstance().browserItems.get(position);
            final FileBrowserFragment launcher = (FileBrowserFragment) launcherRef.activity;

            String folder = StorageController.getInstance().browserFolder;
            String fileSeparator = File.separator;
            final File file;
            // A separator is added only when folder lacks one. Folder "/x" and name "a" both give
            // "/x/a".
            if (folder.endsWith(fileSeparator)) {
                file = new File(PathUtils.join(new StringBuilder(), StorageController.getInstance().browserFolder, path));
            }
            else {
                StringBuilder filePath = new StringBuilder();
                filePath.append(StorageController.getInstance().browserFolder);
                filePath.append(fileSeparator);
                filePath.append(path);
                file = new File(filePath.toString());
            }

            if (file.isDirectory()) {
                final Activity activity = launcher.getActivity();
                // The folder being left is pushed onto folderHistory before the new folder is
                // loaded.
                StorageController.getInstance().folderHistory.add(StorageController.getInstance().browserFolder);
                launcher.loadDirectory(activity, file.getAbsolutePath());
            } else {
                // The extension comes from the bare name, so "song.mp3" gives "mp3". The catch
                // block reuses it to pick the zip message.
                final String fileExtension=MimeTypeMap.getFileExtensionFromUrl(file.getName());
                try {
                    final String mimeType1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                    String mimeType;
                    if(mimeType1 == null) {
                        mimeType = "*/*";
                    } else {
                        mimeType = mimeType1;
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(StorageController.getUriForFile(file), mimeType);
                    // Lets the receiving app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    launcher.startActivity(intent);
                } catch (final Exception ex) {
                    // Any exception is caught here, including the case where no app can handle the
                    // intent. Zip files get their own message, and other cases also print the
                    // stack trace.
                    if (fileExtension.equals("zip")) {
                        StorageController.getInstance().showMessage(AppStrings.getInstance().zipOpenErrorMessage);
                    } else {
                        ex.printStackTrace();
                        StorageController.getInstance().showMessage(AppStrings.getInstance().fileOpenErrorMessage);
                    }
                }
            }
        }
    }
}
