/*
 * Forwards each full data change of a RecyclerView adapter to the gallery, which refreshes its
 * empty view. Only onChanged is overridden, so item-range notifications do not reach
 * updateEmptyView.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

import music.recovery.Activity_VideoGallery;

/**
 * Keeps the gallery's empty view in step with its list.
 */
public final class AdapterObserver extends RecyclerView.AdapterDataObserver {
    public final Activity_VideoGallery activity;
    public final int index;

    public AdapterObserver(Activity_VideoGallery activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onChanged() {
        activity.updateEmptyView();
    }
}
