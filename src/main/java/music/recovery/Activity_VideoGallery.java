/*
 * Shows recovered videos in a horizontal list with a banner ad, and loads an interstitial using
 * StorageController's activity and ad unit id. Each onResume rebuilds the list. In video mode it
 * collects files under StorageController's cacheDir that match the video extensions, drops and
 * deletes any file MediaMetadataRetriever cannot open, then gives the rest to a new VideoAdapter
 * and toggles the empty view. Outside video mode the list stays empty, so only the empty text
 * shows.
 */
package music.recovery;

import recycler.AdapterObserver;

import app.filebrowser.AdLoadListener;
import app.filebrowser.ExtensionFilter;
import app.filebrowser.InterstitialLoadListener;
import app.filebrowser.StorageController;
import app.filebrowser.VideoAdapter;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Vector;

public class Activity_VideoGallery extends Activity
{
	public RecyclerView recyclerView;
	public VideoAdapter adapter;
	public TextView emptyView;
	public static final int INITIAL_INDEX = 0;

	/**
	 * Reads adapter.videos, so onResume must already have built the adapter. The empty text is
	 * visible exactly when no video remains.
	 */
	public final void updateEmptyView() 
	{
		if (adapter.videos.size() == 0) 
		{
			emptyView.setVisibility(View.VISIBLE);
		} 
		else 
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_gallery);

		emptyView = findViewById(R.id.textView_empty);

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
		// Ads are initialized with StorageController's activity, not this one, so that reference
		// must be set before this screen opens.
		MobileAds.initialize(StorageController.getInstance().activity, new AdLoadListener());
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Only video mode sets adUnitId here; otherwise the id already stored in StorageController
		// is used for the interstitial.
		if (StorageController.getInstance().videoMode) {
			StorageController.getInstance().adUnitId = (String) StorageController.getInstance().resources.getText(R.string.ad_unit_id_ex_v);
		}

		InterstitialAd.load(StorageController.getInstance().activity, StorageController.getInstance().adUnitId, adRequest2, new InterstitialLoadListener(StorageController.getInstance(), 3));

	}

	@Override
	public final void onResume() 
	{
		super.onResume();
		
		try
		{
			File cacheDir = new File(StorageController.getInstance().cacheDir);
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			ArrayList<File> videos = new ArrayList<File>();
			if (StorageController.getInstance().videoMode)
			{
				// One filter per video extension, in the same order as videoExtensions.
				FilenameFilter[] filter = new FilenameFilter[StorageController.getInstance().videoExtensions.length];
				int counter = 0;
				for(String ext:StorageController.getInstance().videoExtensions){
					filter[counter++] = new ExtensionFilter(0, ext);
				}
				Vector<File> files = StorageController.getInstance().listFilesRecursive(cacheDir,filter,-1);
				videos = new ArrayList<File>(files);
			}

			// Safe play
			for (int h = 0, size = videos.size(); h < size; h++)
			{
				// Opening each file checks that it can be read. On failure the file is removed
				// from the list and deleted from disk, and size and h step back so the element
				// that moved into slot h is checked next. For [a, b, c] with b failing at h = 1,
				// the list becomes [a, c], size becomes 2, and h returns to 1 to test c.
				try 
				{
					mediaMetadataRetriever.setDataSource(this, StorageController.getInstance().getUriForFile(videos.get(h)));
				}
				catch (Exception ex)
				{
					File unreadable = videos.get(h);
					videos.remove(h);
					unreadable.delete();
					size--;
					h--;
				}
			}
			// One retriever serves every file and is released after the loop.
			mediaMetadataRetriever.release();
			
			// A fresh adapter replaces the old one on every resume, so files removed since the
			// last visit drop out.
			adapter = new VideoAdapter(videos, Activity_VideoGallery.this);
			updateEmptyView();
			adapter.registerAdapterDataObserver(new AdapterObserver(this, 1));
			// set adapter
			recyclerView.setAdapter(adapter);
		}
		catch (Exception ex)
		{
			// Any failure leaves the previous adapter in place, or none at all on the first
			// resume.
			ex.printStackTrace();
		}
	}

}
