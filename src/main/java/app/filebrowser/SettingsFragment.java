/*
 * Settings list screen for the cache size limit. onCreateView builds the menu through MenuAdapter
 * with viewType 0, clamps the stored limit to a quarter of free external space, writes it back,
 * and gives the seek bar a CacheSizeListener that reads limitText and maxLimit from this fragment.
 * onActivityCreated loads a banner and an interstitial ad whose unit id follows video or image
 * mode. List clicks open dialogs, stop the bin service and file watching, or open the storage
 * browser on the cache directory. Limit warnings pass through showDialogOnce, gated by the
 * controller's limitWarningDue flag.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;

import music.recovery.Bin_Service;
import music.recovery.R;

public class SettingsFragment extends ListFragment {
	/**
	 * Reflective handle to Fragment's mChildFragmentManager, set once in the static initializer;
	 * it is null when the field does not exist.
	 */
	public static final Field childManagerField;
	public MenuAdapter adapter;
	public View rootView;
	public TextView currentSizeText;
	public TextView limitText;
	public SeekBar seekBar;
	/**
	 * Limit in MB at or below which a warning is shown: 500 in video mode and 200 in image mode,
	 * set in onCreateView before the listener is attached.
	 */
	public int maxLimit;
	public ImageView statusIcon;
	public String[] menuItems;

	/**
	 * Shows a non-cancellable dialog with one button on the controller's activity. Nothing is
	 * shown when that activity is null, and exceptions are printed.
	 */
	public static void showDialog(String title, String message, String buttonText) {
		try {
			if (StorageController.getInstance().activity != null) {
				AlertDialog dialog = new AlertDialog.Builder(StorageController.getInstance().activity).create();
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, new CancelClickListener(1));
				dialog.setCancelable(false);
				dialog.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * limitWarningDue works as a once flag. After one dialog it is cleared, so later calls stay
	 * silent until it is set true again.
	 */
	public static void showDialogOnce(String message) {
		if (StorageController.getInstance().limitWarningDue) {
			showDialog(AppStrings.getInstance().warningTitle, message, AppStrings.getInstance().okButton);
			StorageController.getInstance().limitWarningDue = false;
		}
	}

	/**
	 * The label passed as negativeLabel goes on BUTTON_NEUTRAL; its listener receives this
	 * fragment, the title and the clicked row view.
	 */
	public final void showDialogWithOptions(String title, String message, String positiveLabel, String negativeLabel, View view) {
		try {
			if (StorageController.getInstance().activity != null) {
				AlertDialog dialog = new AlertDialog.Builder(StorageController.getInstance().activity).create();
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, new CancelClickListener(2));
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, negativeLabel, new DialogOptionListener(this, title, view, 5));
				dialog.setCancelable(false);
				dialog.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		// The activity layout may have no adView, so the banner load is skipped when it is null.
		if (mAdView != null) {
			mAdView.loadAd(adRequest);
		}
		StorageController storageController = StorageController.getInstance();
		Activity activity = storageController.activity;
		AdLoadListener listener = new AdLoadListener();
		MobileAds.initialize(activity, listener);
		AdRequest.Builder builder2 = new AdRequest.Builder();
		AdRequest adRequest2 = builder2.build();
		// Set to image_unit first, then overwritten by the branch below, so the final id follows
		// the mode. The String cast holds only while the resource text has no styling, since
		// getText returns a CharSequence.
		storageController.binScreenAdUnitId = (String) StorageController.getInstance()
				.resources.getText(R.string.image_unit);
		if (StorageController.getInstance().videoMode) {
			storageController.binScreenAdUnitId = (String) StorageController.getInstance().resources.getText(R.string.video_unit);
		}
		else {
			storageController.binScreenAdUnitId = (String) StorageController.getInstance()
					.resources.getText(R.string.image_unit);
		}

		InterstitialAd.load(storageController.activity, storageController.binScreenAdUnitId, adRequest2,
				(new InterstitialLoadListener(storageController, 2)));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_settings, container, false);
		menuItems = getResources().getStringArray(R.array.menu_items_list);
		adapter = new MenuAdapter(this, rootView.getContext(), menuItems, 0);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StorageController.getInstance().activity);
			SharedPreferences.Editor editor = prefs.edit();
			// Free external space in MB, truncated to int.
			int freeSpace = (int) StorageController.getFreeSpaceMb(StorageController.getInstance().externalPath);
			// Example: 8000 MB free gives limitMax 2000. A stored 3000 is clamped to 2000, and a
			// stored 0 (the default) becomes 2000 / 4 = 500.
			int limitMax = freeSpace / 4;
			int currentLimit;
			if (StorageController.getInstance().videoMode) {
				currentLimit = prefs.getInt(AppStrings.getInstance().videoLimitKey, 0);
			} else {
				currentLimit = prefs.getInt(AppStrings.getInstance().imageLimitKey, 0);
			}
			if (currentLimit > limitMax) {
				currentLimit = limitMax;
			}

			// The clamp runs before this check. With 3 MB free, limitMax is 0, so currentLimit
			// ends at 0 / 4 = 0.
			if (currentLimit <= 0) {
				currentLimit = limitMax / 4;
			}

			// In video mode the warning comes only at 500 or below, so 500 warns and 501 does not;
			// in image mode it is always attempted, subject to the once flag.
			if (StorageController.getInstance().videoMode) {
				maxLimit = 500;
				if (currentLimit <= maxLimit) {
					showDialogOnce(AppStrings.getInstance().videoLimitWarning);
				}
				// The value is read through AppStrings keys and written through string-resource
				// keys; both must name the same preference for the clamped value to persist.
				editor.putInt(getString(R.string.settings_max_video_key), currentLimit).commit();
			} else {
				maxLimit = 200;
				showDialogOnce(AppStrings.getInstance().imageLimitWarning);
				editor.putInt(getString(R.string.settings_max_image_key), currentLimit).commit();
			}

			currentSizeText = (TextView) rootView.findViewById(R.id.cache_current_size);
			limitText = (TextView) rootView.findViewById(R.id.max_cache_limit);
			currentSizeText.setText(AppStrings.getInstance().currentSizeLabel + freeSpace);
			limitText.setText(AppStrings.getInstance().limitLabel + currentLimit);

			seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
			// Progress is set before the listener is attached, so this initial value does not
			// reach CacheSizeListener.
			seekBar.setMax(limitMax);
			seekBar.setProgress(currentLimit);
			// The same editor is shared with the listener, which commits later changes through it.
			seekBar.setOnSeekBarChangeListener(new CacheSizeListener(this, editor));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (StorageController.getInstance().videoMode) {
			getActivity().setTitle(AppStrings.getInstance().videoTitle);
		} else {
			getActivity().setTitle(AppStrings.getInstance().settingsTitle);
		}

		return rootView;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Clears the child fragment manager through reflection after detaching; this is skipped
		// when the lookup failed, and errors are ignored.
		if (childManagerField != null) {
			try {
				childManagerField.set(this, null);
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public final void onListItemClick(ListView listView, View view, int position, long id) {
		// Positions line up with the SettingsFragment rows built in MenuAdapter.
		if (position == 0) {
			StorageController.getInstance().showFragmentDialog();
		}
		else if (position == 1) {
			showDialogWithOptions(AppStrings.getInstance().dialogTitleA, AppStrings.getInstance().dialogMessageA,
					AppStrings.getInstance().positiveLabel, AppStrings.getInstance().negativeLabelA, view);
		}
		else if (position == 2) {

			try {
				Intent intent = new Intent(getActivity(), Bin_Service.class);
				getActivity().stopService(intent);
				if (StorageController.getInstance().mediaObserver != null) {
					// Below SDK 23 the file observer is stopped; from 23 on, its contentHandler is
					// unregistered from the content resolver instead.
					if (StorageController.getInstance().sdkVersion < 23) {
						StorageController.getInstance().mediaObserver.stopWatching();
					}
					else {
						StorageController.getInstance()
								.activity.getApplicationContext().getContentResolver()
								.unregisterContentObserver(StorageController.getInstance().mediaObserver.contentHandler);
					}
				}
				StorageController.getInstance().initScan();
			}
			catch (Exception e) {
			}
		}
		else if (position == 3) {
			// Points the browser at the cache directory before showing the browser fragment.
			StorageController.getInstance().browserFolder = StorageController.getInstance().cacheDir;
			StorageController storageController = StorageController.getInstance();
			storageController.showFragment(AppStrings.getInstance().storageBrowserKey);
		}
		else if (position == 4) {
			showDialogWithOptions(AppStrings.getInstance().dialogTitleB, AppStrings.getInstance().dialogMessageB,
					AppStrings.getInstance().positiveLabel, AppStrings.getInstance().negativeLabelB, view);
		}
	}

	static {
		// A missing field leaves the handle null, which onDetach checks.
		Field field = null;

		try {
			field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
		}
		childManagerField = field;
	}
}
