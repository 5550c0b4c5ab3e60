/*
 * Holds the views of one video_row: three text fields for name, duration and size, a thumbnail,
 * and the play, share and delete buttons. All of them are looked up once when the row is created.
 * VideoAdapter fills them on bind and sets the holder as each button's tag, so the click handler
 * can find its row.
 */
package app.filebrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import music.recovery.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView durationView;
    public final TextView sizeView;

    public final ImageView thumbnailView;
    public final ImageView playButton;
    public final ImageView shareButton;
    public final ImageView deleteButton;

    public VideoViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.video_name);
        this.durationView = itemView.findViewById(R.id.video_duration);
        this.sizeView = itemView.findViewById(R.id.video_size);

        this.thumbnailView = itemView.findViewById(R.id.video_thumbnail);
        this.playButton = itemView.findViewById(R.id.video_play);
        this.shareButton = itemView.findViewById(R.id.video_share);
        this.deleteButton = itemView.findViewById(R.id.video_delete);
    }
}
