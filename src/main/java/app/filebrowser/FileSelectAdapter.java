/*
 * RecyclerView adapter for a folder browser whose items are names relative to StorageController's
 * browserFolder. Binding turns each name into a File with resolvePath and picks an icon by type,
 * using a Picasso thumbnail for images. Unless a copy is running, it also shows size and
 * modification date. openFile either pushes the current folder onto the shared folderHistory and
 * asks the ScanCallback to open the chosen directory, or sends a file to another app with a MIME
 * type taken from its extension. popDirectory pops that history. Checkbox state lives in the
 * checked array and is wired through CheckChangeListener.
 */
package app.filebrowser;

import common.ActionBarDelegate;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import music.recovery.R;

public final class FileSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    
    /**
     * Names relative to browserFolder, not full paths; see resolvePath.
     */
    public final ArrayList items;
    
    public final ScanCallback callback;
    
    public ArrayList selectedItems;
    
    /**
     * One flag per item, indexed by position; its length is fixed from the list size at
     * construction.
     */
    public final boolean[] checked;
    
    public ActionBarDelegate launcher;

    public FileSelectAdapter(Context ctx, ArrayList files,ScanCallback callback) {
        context = ctx;
        items = files;
        this.callback = callback;
        
        selectedItems = new ArrayList();
        checked = new boolean[files.size()];
        
    }
    /**
     * Joins browserFolder and the name with a single separator: "/x/DCIM/" or "/x/DCIM" with
     * "a.jpg" both give "/x/DCIM/a.jpg".
     */
    public static String resolvePath(String relative) {
        String current = StorageController.getInstance().browserFolder;
        String result;
        if (current.endsWith(File.separator)) {
            result = StorageController.getInstance().browserFolder + relative;
        } else {
            result = StorageController.getInstance().browserFolder + File.separator + relative;
        }
        return result;
    }
        /**
         * Returns and removes the folder most recently pushed by openFile, last in first out. With
         * an empty history it shows a message and returns externalPath, and the history stays
         * empty.
         */
        public static String popDirectory() {
        boolean condition = StorageController.getInstance().folderHistory.size() >= 1;
        if (condition) {
            int index = StorageController.getInstance().folderHistory.size() - 1;
            String value = (String) StorageController.getInstance().folderHistory.get(index);
            StorageController.getInstance().folderHistory.remove(index);
            return value;
        }
        StorageController.getInstance().showMessage(AppStrings.getInstance().noPreviousFolderMessage);
        return StorageController.getInstance().externalPath;
    }
         public final void openFile(File file) {
        boolean isDir = file.isDirectory();
        if (isDir) {
            // Remember the current folder before entering the selected one
            StorageController.getInstance().folderHistory.add(StorageController.getInstance().browserFolder);
            // The callback receives the absolute path; the history entry added above is what
            // popDirectory later returns.
            this.callback.openDirectory(this.context, file.getAbsolutePath());
        } else {

                // For "song.mp3" this gives "mp3". It is computed outside the try because the
                // catch needs it to tell zip archives apart.
                String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String mime = null;
                try {

                MimeTypeMap mtm = MimeTypeMap.getSingleton();
                mime = mtm.getMimeTypeFromExtension(ext);
     
                // An extension with no known type falls back to the wildcard type, so the system
                // can still offer apps.
                if (mime==null) {
                    mime = "*/*";
                }  
            
                final Intent intent = new Intent(Intent.ACTION_VIEW);

                  
                intent.setDataAndType(StorageController.getUriForFile(file), mime);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app accepts the intent, startActivity throws and control goes to the catch
                // below.
                context.startActivity(intent);

            } catch (Exception e1) {
                String extType = "zip";
                // Zip files get their own message; other failures also print the stack trace.
                if (ext.equals(extType)) {
                String msg = AppStrings.getInstance().zipOpenErrorMessage;
                StorageController.getInstance().showMessage(msg);
                } else {
                e1.printStackTrace();
                String msg = AppStrings.getInstance().fileOpenErrorMessage;
                StorageController.getInstance().showMessage(msg);
                }

            }
        }
    }
            
    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        FileViewHolder holder = (FileViewHolder) vh;
        File f;
        final String name=(String) items.get(position);
        final CompoundButton checkBox = holder.checkBox;
        final ImageView icon = holder.icon;
        // The listener is attached before setChecked, so restoring checked[position] also goes
        // through this row's listener.
        CheckChangeListener listener = new CheckChangeListener(this, holder);
        checkBox.setOnCheckedChangeListener(listener);
        boolean checkedState = checked[position];
        checkBox.setChecked(checkedState);
        
        try {
            f=new File(resolvePath(name));
        } catch (Exception ex) {
          // A null File makes the check below skip the icon, name and details for this row.
          f=null;
          ex.printStackTrace();
        }

        // Rows with an empty name or no File are not updated here and keep what the recycled view
        // showed.
        if (!name.equals("") && f != null) {
 
                if (f.isDirectory()) {
                    icon.setImageResource(R.drawable.file_folder);

                } else {
                    // Pick the icon by file extension; images get a thumbnail
                    iconSelection:
                    {
                    // Lists are tried in order: image, video, zip, document, audio. The first
                    // suffix match breaks out of the labeled block, so a name matching two lists
                    // gets the earlier icon.
                    String[] imageExtensions = StorageController.getInstance().imageExtensions;
                    for (String s : imageExtensions) {
                        if (f.getName().toLowerCase().endsWith(s)) {
                            try {
                              Uri uri = Uri.fromFile(f);
                              // The thumbnail is scaled to 30 by 30 pixels; if loading throws, the
                              // generic image icon is used instead.
                              Picasso.with(context).load(uri).resize(30, 30).into(icon);
                            } catch (Exception ex) {
                                icon.setImageResource(R.drawable.file_image);
                                ex.printStackTrace();
                            }

                            break iconSelection;
                        }
                    }
                    String[] videoExtensions = StorageController.getInstance().videoExtensions;
                    for (String s : videoExtensions) {
                        if (f.getName().toLowerCase().endsWith(s)) {
                            icon.setImageResource(R.drawable.file_video);
                            break iconSelection;
                        }
                    }
                    String zipExtension = "zip";
                    // A plain suffix test on the lowercased name, so any name ending in "zip"
                    // counts.
                    if (f.getName().toLowerCase().endsWith(zipExtension)) {
                        icon.setImageResource(R.drawable.file_zip);
                        break iconSelection;
                    }

                    String[] docExtensions = StorageController.getInstance().docExtensions;
                    for (String s : docExtensions) {
                        if (f.getName().toLowerCase().endsWith(s)) {
                            icon.setImageResource(R.drawable.file_doc);
                            break iconSelection;
                        }
                    }
                    String[] audioExtensions = StorageController.getInstance().audioExtensions;
                    for (String s : audioExtensions) {
                        if (f.getName().toLowerCase().endsWith(s)) {
                            icon.setImageResource(R.drawable.file_audio);
                            break iconSelection;
                        }
                    }
                    // Reached only when no extension list matched.
                    icon.setImageResource(R.drawable.file_other);
                    }

                }
                holder.nameView.setText(name);
                
               // While isCopying is set, the size and date labels keep whatever they showed
               // before.
               if (!StorageController.getInstance().isCopying) {
                   String sizeString = AppStrings.getInstance().sizeLabel;
                   // getFolderSize is called for files and folders alike, and formatFileSize
                   // renders the byte total with a unit after the size label.
                   String formattedSize = (sizeString + ": " + Formatter.formatFileSize(StorageController.getInstance().activity, StorageController.getFolderSize(f)));
                   TextView sizeView = holder.extraInfoLabel;
                   sizeView.setText(formattedSize);
                   String dateFormat = AppStrings.getInstance().dateLabel;
                   String datePattern = "MM/dd/yy HH:mm:ss";
                   SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                   // lastModified is epoch milliseconds, which SimpleDateFormat.format accepts as
                   // a Number.
                   String formattedDate = (dateFormat + ": " + sdf.format(f.lastModified()));
                   holder.dateView.setText(formattedDate);
               }
            
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        final View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.file_row, vg, false);
        return new FileViewHolder(this, v);
    }
}
