/*
 * Fills the list with the strings of R.array.home_items through a MenuAdapter that gets this
 * fragment, its activity and 1 as its last argument. iconResId holds a drawable resource.
 */
package app.filebrowser;

import android.app.ListFragment;
import android.os.Bundle;

import music.recovery.R;

/**
 * The home list, drawn by MenuAdapter's home rows.
 */
public class HomeFragment extends ListFragment {
    public int iconResId = R.drawable.ic_recover_ex_ux_v;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new MenuAdapter(this, getActivity(), getResources().getStringArray(R.array.home_items), 1));
    }
}
