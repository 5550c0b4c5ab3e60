package app.filebrowser;

import android.os.FileObserver;

/**
 * Watches one path and forwards each event to the owner with an absolute path.
 */
public final class PathObserver extends FileObserver {

    public final MediaFileObserver owner;

    public final String path;

    public PathObserver(MediaFileObserver owner, String path) {
        super(path, FileObserver.ALL_EVENTS);
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onEvent(int event, String name) {
        String prefix = this.path;
        String separator = "/";
        // Event names come relative to the watched path; for example, "/x/DCIM" with "a.jpg" gives
        // "/x/DCIM/a.jpg". An event on the folder itself has no name and gives the folder's path.
        String fullPath = name == null ? prefix : prefix + separator + name;
        // Runs on the FileObserver thread, not the main thread.
        this.owner.onEvent(event, fullPath);
    }
}
