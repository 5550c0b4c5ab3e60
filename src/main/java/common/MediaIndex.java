package common;

import android.content.Context;

/**
 * Carries the application context to the task that shows a message, TaskRunner kind 0.
 */
public final class MediaIndex {
    public final Context context;

    public MediaIndex(Context context) {
        this.context = context;
    }
}
