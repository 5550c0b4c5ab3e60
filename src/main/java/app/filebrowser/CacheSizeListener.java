/*
 * Stores the cache size limit chosen on a seek bar in shared preferences once the user lets go of
 * the bar, under the video or image key depending on the controller's mode, and refreshes the
 * settings screen's limit label. A value at or below the fragment's maxLimit also triggers the
 * one-time limit warning.
 */
package app.filebrowser;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import music.recovery.R;

public final class CacheSizeListener implements SeekBar.OnSeekBarChangeListener {
	public final SharedPreferences.Editor editor;
	public final SettingsFragment settings;

	/**
	 * Last value the bar reported; onStopTrackingTouch overwrites it from the bar itself before
	 * using it.
	 */
	public int progress;

	public CacheSizeListener(SettingsFragment settings, SharedPreferences.Editor editor) {
		this.settings = settings;
		this.editor = editor;
		progress = 0;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		progress = value;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// A bar released without moving reports no change, so the value is read back from it.
		progress = seekBar.getProgress();
		settings.limitText.setText(AppStrings.getInstance().limitLabel + progress);

		if (StorageController.getInstance().videoMode) {
			if (progress <= settings.maxLimit) {
				SettingsFragment.showDialogOnce(AppStrings.getInstance().videoLimitWarning);
			}
			editor.putInt(settings.getString(R.string.settings_max_video_key), progress).commit();
		} else {
			if (progress <= settings.maxLimit) {
				SettingsFragment.showDialogOnce(AppStrings.getInstance().imageLimitWarning);
			}
			editor.putInt(settings.getString(R.string.settings_max_image_key), progress).commit();
		}
	}
}
