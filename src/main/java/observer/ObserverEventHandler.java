package observer;

import android.database.ContentObserver;

import app.filebrowser.MediaFileObserver;

/**
 * Media store observer: every change makes the owner compare the store with its index.
 */
public final class ObserverEventHandler extends ContentObserver {
    public final MediaFileObserver owner;

    public ObserverEventHandler(MediaFileObserver owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        owner.syncWithMediaStore();
    }
}
