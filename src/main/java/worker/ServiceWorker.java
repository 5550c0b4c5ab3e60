package worker;

import android.os.Build;

import app.filebrowser.MediaFileObserver;
import app.filebrowser.StorageController;

/**
 * Bin_Service's start work: makes the bin's folders, then watches external storage for videos.
 */
public final class ServiceWorker implements Runnable {

    @Override
    public final void run() {
        try {
            StorageController controller = StorageController.getInstance();
            controller.createDirs();
            controller.mediaObserver = new MediaFileObserver(controller.externalPath);
            // Below API 23 the file tree is watched; from 23 on, the media store's video table.
            if (Build.VERSION.SDK_INT < 23) {
                controller.mediaObserver.startWatching();
            } else {
                controller.activity.getApplicationContext().getContentResolver()
                        .registerContentObserver(StorageController.getMediaUri(), true, controller.mediaObserver.contentHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
