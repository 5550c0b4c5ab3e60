/*
 * A TimerTask holding a MediaFileObserver that either deletes a file or moves a watched media file
 * into the trash folder. Types 0 and 1 treat the target as a File and delete it by absolute path.
 * Any other type treats the target as a path String. For that path it reads the video or image
 * size limit from default shared preferences and turns it into a byte quota. It then moves the
 * file into StorageController's trashDir under a name from findVideoSegment or findImageSegment,
 * calling deleteOldestTracked first when the limit check fails.
 */
package app.filebrowser;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.TimerTask;

public final class CleanupTask extends TimerTask {
    
    public final int type;

    public final app.filebrowser.MediaFileObserver owner;

    /**
     * A File for types 0 and 1, a path String otherwise; the wrong kind fails the cast in run.
     */
    public final Object target;

    public CleanupTask(app.filebrowser.MediaFileObserver observerInstance, Object element, int typeValue) {
        super();
        this.type = typeValue;
        this.owner = observerInstance;
        this.target = element;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                File binCopy = (File) target;
                String binCopyPath = binCopy.getAbsolutePath();
                app.filebrowser.MediaFileObserver.deleteFile(binCopyPath);
                break;
            }
            case 1: {
                File binCopy = (File) target;
                String binCopyPath = binCopy.getAbsolutePath();
                app.filebrowser.MediaFileObserver.deleteFile(binCopyPath);
                break;
            }
            default: {
                String item = (String) target;
                try {
                    File itemFile = new File(item);

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(StorageController.getInstance().activity);

                    int limitSettingValue;
                    String backupName;
                    // videoMode picks both the preference key and the segment lookup, so the limit
                    // and the backup name belong to the same media kind.
                    if (StorageController.getInstance().videoMode) {
                        limitSettingValue = preferences.getInt(AppStrings.getInstance().videoLimitKey, 0);
                        backupName = StorageController.getInstance().findVideoSegment(item);
                    } else {
                        limitSettingValue = preferences.getInt(AppStrings.getInstance().imageLimitKey, 0);
                        backupName = StorageController.getInstance().findImageSegment(item);
                    }

                    String destFolder;
                    if (StorageController.getInstance().sdkVersion < 23) {
                        destFolder = StorageController.getInstance().trashDir;
                    } else {
                        destFolder = StorageController.getInstance().trashDir;
                    }
                    // The setting is in megabytes; half of it is the quota
                    long quotaBytes = limitSettingValue * 1048576L / 2;
                    // For example, a setting of 200 gives 200 × 1048576 / 2 = 104857600 bytes; a
                    // missing setting reads as 0, giving a quota of 0.
                    boolean hasSpace = app.filebrowser.MediaFileObserver.isWithinLimit(destFolder, quotaBytes);
                    if (hasSpace) {
                        app.filebrowser.MediaFileObserver.moveAndTrack(itemFile, item, destFolder, backupName);
                    } else {
                        // One call to deleteOldestTracked runs before the move, and the move is
                        // attempted whether or not that freed enough room.
                        app.filebrowser.MediaFileObserver.deleteOldestTracked();
                        app.filebrowser.MediaFileObserver.moveAndTrack(itemFile, item, destFolder, backupName);
                    }
                } catch (Exception exception) {
                    // Failures are only printed; nothing is retried.
                    exception.printStackTrace();
                }
                break;
            }
        }
    }
}
