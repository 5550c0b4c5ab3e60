package app.filebrowser;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Positive-button handler for the delete dialog on a video row.
 */
public final class DeleteClickListener implements DialogInterface.OnClickListener {

    public final VideoAdapter adapter;

    public final int position;

    public DeleteClickListener(VideoAdapter ad, int position) {
        super();
        this.adapter = ad;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList videos = this.adapter.videos;

        int positionToDelete = this.position;
        File file = (File) videos.get(positionToDelete);
        boolean deleted = false;
        try {
            // delete() reports failure by returning false; a thrown exception is only swallowed.
            deleted = file.delete();
        } catch (Exception e) {
        }

        // Only a deleted file leaves the list, and the whole list is then redrawn.
        if (deleted) {
            videos.remove(positionToDelete);
            this.adapter.notifyDataSetChanged();
        }
        dialog.cancel();
    }
}
