package app.filebrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds every row view once at creation, so binding only sets values.
 */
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
        this.nameView = (TextView) itemView.findViewById(2131296532);
        this.durationView = (TextView) itemView.findViewById(2131296531);
        this.sizeView = (TextView) itemView.findViewById(2131296533);

        this.thumbnailView = (ImageView) itemView.findViewById(2131296422);
        this.playButton = (ImageView) itemView.findViewById(2131296421);
        this.shareButton = (ImageView) itemView.findViewById(2131296420);
        this.deleteButton = (ImageView) itemView.findViewById(2131296419);
    }
}
