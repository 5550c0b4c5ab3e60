/*
 * RecyclerView adapter for a video gallery that shows each File in videos with its name, duration,
 * size in whole megabytes and a Glide thumbnail. Binding tags the play, share and delete buttons
 * with the row's holder and gives them ActionClickListener with actions 0, 1 and 2. Those
 * listeners index back into videos and use the hosting activity. tickAdCounter is static and keeps
 * its counter and threshold in the StorageController singleton, so every call from those listeners
 * counts toward the same ad interval.
 */
package app.filebrowser;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import music.recovery.Activity_VideoGallery;
import music.recovery.R;

import com.bumptech.glide.Glide;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity_VideoGallery activity;

    public final ArrayList videos;

    public VideoAdapter(ArrayList videos, Activity_VideoGallery activity) {
        this.videos = videos;
        this.activity = activity;
    }

    // Counts taps; once the threshold is reached an ad is shown and the threshold grows by five
    public static void tickAdCounter() {
        // For example, with galleryAdThreshold at 3, the third tap shows the ad. After that, 8 more
        // taps are needed, then 13.
        StorageController.getInstance().galleryAdCounter++;
        if (StorageController.getInstance().galleryAdCounter >= StorageController.getInstance().galleryAdThreshold) {
            try {
                // With a network the loaded interstitial is shown, and a missing one is only
                // logged; with no network, showAdDialog is used instead.
                if (StorageController.getInstance().isNetworkAvailable()) {
                    InterstitialAd interstitial = StorageController.getInstance().galleryAd;

                    if (interstitial != null) {
                        interstitial.show(StorageController.getInstance().activity);
                    } else {
                        String network = "The interstitial ad wasn't ready yet.";
                        Log.d("TAG", network);
                    }
                } else {
                    StorageController.getInstance().showAdDialog(StorageController.getInstance().activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The threshold grows and the counter resets even when no ad was shown or showing
            // threw.
            StorageController.getInstance().galleryAdThreshold = StorageController.getInstance().galleryAdThreshold + 5;
            StorageController.getInstance().galleryAdCounter = 0;
        }
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) vh;
        Activity_VideoGallery activity = this.activity;

        try {
            File videoFile = (File) videos.get(position);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Uri videoUri = StorageController.getUriForFile(videoFile);
            // If the source cannot be opened, the exception skips the rest of binding, so the
            // row's text, thumbnail and button listeners are not set.
            retriever.setDataSource(activity, videoUri);

            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();

            // A missing or non-numeric value counts as 0 ms, so the row is still filled in.
            long durationMs = durationStr != null && durationStr.matches("\\d+") ? Long.parseLong(durationStr) : 0;
            // For example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "2 min :
            // 5 sec".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(minutes);

            String durationText = String.format("%d min : %d sec", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});

            videoHolder.nameView.setText(videoFile.getName());
            videoHolder.durationView.setText(durationText);

            // Integer division floors, so a 1.9 MB file shows "1 Mb" and anything under 1 MB shows
            // "0 Mb".
            String sizeText = videoFile.length() / 1048576L + " Mb";
            videoHolder.sizeView.setText(sizeText);

            Glide.with(activity)
                .load(videoFile)
                .into(videoHolder.thumbnailView);

            // ActionClickListener reads the row position back from these tags.
            videoHolder.playButton.setTag(videoHolder);
            videoHolder.shareButton.setTag(videoHolder);
            videoHolder.deleteButton.setTag(videoHolder);

            // New listeners are made on each bind; the number selects play, share or delete.
            videoHolder.playButton.setOnClickListener(new ActionClickListener(this, 0));
            videoHolder.shareButton.setOnClickListener(new ActionClickListener(this, 1));
            videoHolder.deleteButton.setOnClickListener(new ActionClickListener(this, 2));
        } catch (Exception error) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.video_row, parent, false);
        return new VideoViewHolder(view);
    }
}
