package app.filebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import music.recovery.Activity_VideoGallery;
import music.recovery.Bin_Service;

/**
 * Neutral button of the bin screen's option dialogs: dialog A turns protection on by starting
 * Bin_Service, dialog B opens the gallery of restored videos.
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final String title;
    public final View view;
    public final int index;

    public DialogOptionListener(SettingsFragment fragment, String title, View view, int index) {
        this.fragment = fragment;
        this.title = title;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (title.equals(AppStrings.getInstance().dialogTitleA)) {
            fragment.getActivity().startService(new Intent(fragment.getActivity(), Bin_Service.class));
        } else if (title.equals(AppStrings.getInstance().dialogTitleB)) {
            fragment.startActivity(new Intent(fragment.getActivity(), Activity_VideoGallery.class));
        }
    }
}
