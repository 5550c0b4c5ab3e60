package worker;

import android.os.Handler;
import android.os.Looper;

import common.MediaIndex;

/**
 * Hands a task to the main looper, since a Toast needs one.
 */
public final class WorkerThread extends Thread {
    public final MediaIndex index;
    public final Runnable task;

    public WorkerThread(MediaIndex index, Runnable task) {
        this.index = index;
        this.task = task;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
