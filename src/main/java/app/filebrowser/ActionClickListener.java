/*
 * Handles taps on the play, share and delete buttons of a video row. VideoAdapter creates one
 * listener per button with action 0, 1 or 2. It also tags each button with its row's
 * VideoViewHolder, which is how onClick finds the list position. Every tap first advances the
 * shared ad counter. Play and share then hand a file URI to another app, while delete opens a
 * confirmation dialog whose OK button passes the position to DeleteClickListener.
 */
package app.filebrowser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import music.recovery.Activity_VideoGallery;
import music.recovery.R;

public final class ActionClickListener implements View.OnClickListener {

    // 0 plays, 1 shares, anything else asks to delete the video
    public final int action;

    /**
     * Supplies the video list, indexed by row position, and the activity that starts intents and
     * hosts the dialog.
     */
    public final VideoAdapter adapter;

    public ActionClickListener(VideoAdapter a, int action) {
        this.action = action;
        this.adapter = a;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0: {
                // The tag is the holder set during binding; its position indexes adapter.videos.
                final VideoViewHolder holder = (VideoViewHolder) v.getTag();
                int position = holder.getPosition();
                VideoAdapter.tickAdCounter();

                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                File fileAt = (File) adapter.videos.get(position);
                Uri videoUri = StorageController.getUriForFile(fileAt);
                videoIntent.setDataAndType(videoUri, "video/mp4");
                // The read grant lets the receiving player open the URI built by
                // StorageController.
                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                adapter.activity.startActivity(videoIntent);
                return;
            }
            case 1: {
                final VideoViewHolder holder = (VideoViewHolder) v.getTag();
                int position = holder.getPosition();
                VideoAdapter.tickAdCounter();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File fileAt = (File) adapter.videos.get(position);
                Uri shareUri = StorageController.getUriForFile(fileAt);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Text shown on the system chooser, which lets the user pick the app to share
                // with.
                String title = "Share Video";
                adapter.activity.startActivity(Intent.createChooser(shareIntent, title));
                return;
            }
            default: {

                final Activity_VideoGallery currentActivity = adapter.activity;

                final VideoViewHolder holder = (VideoViewHolder) v.getTag();
                // The position is captured now; DeleteClickListener removes that index only if the
                // file is actually deleted.
                final int positionToDelete = holder.getPosition();

                VideoAdapter.tickAdCounter();
                // Without an activity there is nothing to host the dialog, so the tap only counts
                // toward the ad.
                if (currentActivity != null) {
                    try {
                        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(currentActivity);
                        deleteDialogBuilder.setMessage(R.string.delete_video_message);
                        int posBtn = android.R.string.ok;
                        int negBtn = android.R.string.cancel;
                        deleteDialogBuilder.setPositiveButton(posBtn, new DeleteClickListener(adapter, positionToDelete));
                        // Mode 0 makes Cancel close the dialog without touching the file.
                        deleteDialogBuilder.setNegativeButton(negBtn, new CancelClickListener(0));
                        AlertDialog deleteDialog = deleteDialogBuilder.create();
                        deleteDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
