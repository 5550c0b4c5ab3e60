package tasks;

import android.app.Activity;
import android.content.Intent;

import music.recovery.Activity_Main;

/**
 * Ends the splash: opens the main screen and closes the splash activity.
 */
public final class DelayedRunnable implements Runnable {
    public final int index;
    public final Activity activity;

    public DelayedRunnable(int index, Activity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, Activity_Main.class));
        activity.finish();
    }
}
