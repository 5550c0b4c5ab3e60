package common;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Holds the screen that owns a control: the drawer's activity, or the file browser fragment whose
 * rows open files.
 */
public final class ActionBarDelegate {
    public final int index;
    public final Object activity;

    public ActionBarDelegate(int index, Object activity) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Enables the action bar's home button, which the drawer toggle needs to be tapped.
     */
    public final void setup() {
        if (activity instanceof Activity) {
            ActionBar actionBar = ((Activity) activity).getActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }
}
