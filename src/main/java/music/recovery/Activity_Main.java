/*
 * Hosts the main screen: a navigation drawer whose labels and start fragment depend on
 * StorageController's videoMode, plus the flow that obtains storage permission. onCreate registers
 * this activity, its resources and its fragment manager with the shared StorageController before
 * anything else uses them. It then builds the drawer and either opens the storage browser, when
 * StorageController reports the service running, or places the home or settings fragment.
 * selectItem maps drawer positions to dialogs and fragments that StorageController shows.
 * Permission replies come back with request code 1, and back presses are routed to the current
 * fragment by its tag.
 */
package music.recovery;

import app.filebrowser.DialogActionListener;
import app.filebrowser.DrawerToggleListener;
import app.filebrowser.FbFragment;
import app.filebrowser.HomeFragment;
import app.filebrowser.ItemClickListener;
import app.filebrowser.MenuIconAdapter;
import app.filebrowser.ScanCallback;
import app.filebrowser.SettingsFragment;
import app.filebrowser.StorageController;
import app.filebrowser.AppStrings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.PermissionChecker;

@SuppressLint("RtlHardcoded")
public class Activity_Main extends Activity 
{
	/**
	 * Set in onCreate; it must exist before selectItem runs, because selectItem ends by closing
	 * the drawer.
	 */
	public DrawerLayout drawerLayout;
	public ListView listView;
	/**
	 * Keeps the action bar indicator in step with the drawer. It is created in onCreate and used
	 * by onPostCreate and onConfigurationChanged, which need it to be non-null.
	 */
	public DrawerToggleListener drawerToggle;
	/**
	 * Drawer labels, loaded from menu_titles_ex_video in video mode and from menu_titles_ex
	 * otherwise. Their order has to match the positions that selectItem handles.
	 */
	public String menuTitles[];
	/**
	 * Position selected on a fresh start; 0 opens the fragment dialog in both modes.
	 */
	public static final int DEFAULT_POSITION = 0;
	
	/**
	 * Asks only for the permissions not yet granted. Nothing is requested when all are granted, or
	 * below API 23, where runtime grants do not exist. It reads the activity from StorageController,
	 * so loadStrings must have run first.
	 */
	public static void requestStoragePermissions() {
		final String permissions[] = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE
				};

		int storageResult = PermissionChecker.checkSelfPermission(StorageController.getInstance().activity, permissions[0]);
		int internetResult = PermissionChecker.checkSelfPermission(StorageController.getInstance().activity, permissions[1]);
		int networkResult = PermissionChecker.checkSelfPermission(StorageController.getInstance().activity, permissions[2]);

		// Missing entries keep the array's order: if only storage and network are denied, the
		// request is {WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE}.
		ArrayList<String> missing = new ArrayList<>();
		if (storageResult != PackageManager.PERMISSION_GRANTED) {
			missing.add(permissions[0]);
		}
		if (internetResult != PackageManager.PERMISSION_GRANTED) {
			missing.add(permissions[1]);
		}
		if (networkResult != PackageManager.PERMISSION_GRANTED) {
			missing.add(permissions[2]);
		}
		
		if (!missing.isEmpty()) 
		{
			Activity activity = StorageController.getInstance().activity;
			String[] missingPermissions = missing.toArray(new String[missing.size()]);
			for (String string : missingPermissions) {
				if (TextUtils.isEmpty(string)) {
					throw new IllegalArgumentException(
							"Permission request for permissions " + Arrays.toString(missingPermissions)
									+ " must not contain null or empty values");
				}
			}
			if (Build.VERSION.SDK_INT >= 23) {
				// Request code 1 is the only code onRequestPermissionsResult acts on.
				activity.requestPermissions(missingPermissions, 1);
			} 
		}
	}

	/**
	 * Maps a drawer position to an action. Positions 0, 2, 3 and 4 behave the same in both modes,
	 * while 1 offers the photo bin through a choice dialog outside video mode and opens the video
	 * bin fragment in video mode. Positions above 4 trigger no action but are still checked and
	 * still close the drawer.
	 */
	public final void selectItem(int position)
	{
		if (!StorageController.getInstance().videoMode) 
		{
			if (position == 0) 
			{
				StorageController.getInstance().showFragmentDialog();
			} 
			else if (position == 1) 
			{
				StorageController.getInstance().showChoiceDialog(AppStrings.getInstance().photoBinKey,
						AppStrings.getInstance().photoBinMessage, AppStrings.getInstance().okButton,
						AppStrings.getInstance().binTag, AppStrings.getInstance().cancelButton);
			} 
			else if (position == 2) 
			{
				StorageController.getInstance().showFragment(AppStrings.getInstance().photoRecoveryKey);
			} 
			else if (position == 3) 
			{
				StorageController.getInstance().showAlert(AppStrings.getInstance().infoMessage, AppStrings.getInstance().infoMessage,
						AppStrings.getInstance().infoButton);
			}
			else if (position == 4) 
			{
				// finish only schedules the close, so the list check and the drawer close below
				// still run.
				finish();
			}
		} 
		else 
		{
			if (position == 0) 
			{
				StorageController.getInstance().showFragmentDialog();
			} 
			else if (position == 1) 
			{
				// This branch is reached only when videoMode is true, so position 1 opens the
				// video bin fragment.
				if (StorageController.getInstance().videoMode) {
					if (StorageController.getInstance().videoMode) {
						StorageController.getInstance().showFragment(AppStrings.getInstance().videoBinKey);
					} else {
						StorageController.getInstance().showChoiceDialog(AppStrings.getInstance().videoBinKey,
								AppStrings.getInstance().videoBinMessage, AppStrings.getInstance().okButton,
								AppStrings.getInstance().videoBinKey, AppStrings.getInstance().cancelButton);
					}
				}

			} 
			else if (position == 2) 
			{
				StorageController.getInstance().showFragment(AppStrings.getInstance().photoRecoveryKey);
			} 
			else if (position == 3) 
			{
				StorageController.getInstance().showAlert(AppStrings.getInstance().infoMessage, AppStrings.getInstance().infoMessage,
						AppStrings.getInstance().infoButton);
			}
			else if (position == 4) 
			{
				finish();
			}
		}

		// Runs for every position, so the checked row always shows the last choice.
		listView.setItemChecked(position, true);
		drawerLayout.closeDrawer(listView);
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Synced after the state is restored, so the indicator matches whether the drawer came
		// back open or closed.
		drawerToggle.syncState();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// The action bar is set up again before syncing, so the synced state is drawn with the new
		// configuration.
		drawerToggle.actionBarDelegate.setup();
		drawerToggle.syncState();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must come before the menu titles and fragment work below, which read StorageController's
		// resources and fragmentManager.
		StorageController.getInstance().loadStrings(getResources(), this);
		StorageController.getInstance().fragmentManager = getFragmentManager();
		
		try {
			// Clearing the private sHasPermanentMenuKey flag makes the framework treat the device
			// as having no hardware menu key, so the overflow menu appears in the action bar. If
			// the field does not exist, the exception is printed and startup continues.
			ViewConfiguration config = ViewConfiguration.get(this);
			java.lang.reflect.Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (StorageController.getInstance().videoMode) {
			menuTitles = StorageController.getInstance().resources.getStringArray(R.array.menu_titles_ex_video);
		} else {
			menuTitles = StorageController.getInstance().resources.getStringArray(R.array.menu_titles_ex);
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listView = (ListView) findViewById(R.id.left_drawer);
		listView.setAdapter(new MenuIconAdapter(this, menuTitles));
		listView.setOnItemClickListener(new ItemClickListener(0, this));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		drawerToggle = new DrawerToggleListener(this, this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);

		// Only on a fresh start, so the fragment dialog is not reopened after rotation or restore.
		if (savedInstanceState == null)
			selectItem(Activity_Main.DEFAULT_POSITION);
		
		// While the service runs, the storage browser opens on the cache folder. Otherwise the
		// container gets a SettingsFragment tagged bin_video in video mode or a HomeFragment
		// tagged pr, and currentFragment is set so that onBackPressed can read its tag.
		if (StorageController.isServiceRunning()) {
			StorageController.getInstance().browserFolder = StorageController.getInstance().cacheDir;
			StorageController.getInstance().showFragment(AppStrings.getInstance().storageBrowserKey);
		} else {

			if (StorageController.getInstance().videoMode) {
				StorageController.getInstance().currentFragment = new SettingsFragment();
				StorageController.getInstance().fragmentManager.beginTransaction().replace(R.id.fragment_container,
						StorageController.getInstance().currentFragment, "bin_video").commit();
			} else {
				StorageController.getInstance().currentFragment = new HomeFragment();
				StorageController.getInstance().fragmentManager.beginTransaction().replace(R.id.fragment_container,
						StorageController.getInstance().currentFragment, "pr").commit();
			}
		}

		// All-files access needs its own grant from Android 11 on

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)	{

			// From Android 11 on, the runtime request is skipped. Instead a dialog that cannot be
			// dismissed by cancelling asks for all-files access, and its OK button is handled by a
			// DialogActionListener given this title. Errors while building the dialog are printed.
			if (!Environment.isExternalStorageManager()) {
				String title = AppStrings.getInstance().storageAccessTitle;
				String message = AppStrings.getInstance().permissionMessage;
				String okLabel = AppStrings.getInstance().okButton;

				try {
					AlertDialog ad = new AlertDialog.Builder(this).create();
					ad.setTitle(title);
					ad.setMessage(message);
					ad.setButton(AlertDialog.BUTTON_POSITIVE, okLabel, new DialogActionListener(0, this, title));
					ad.setCancelable(false);

					ad.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			// Below Android 11 the runtime permissions are requested instead of showing the
			// dialog.
			requestStoragePermissions();
		}

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) 
	{
		// The home button toggles the drawer unless its lock mode forbids it
		if (item != null && item.getItemId() == android.R.id.home) {
			DrawerLayout layout = drawerToggle.drawerLayout;
			int lockMode = layout.getDrawerLockMode(Gravity.START);
			if (layout.isDrawerVisible(Gravity.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
				layout.closeDrawer(Gravity.START);
				return true;
			}
			if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				layout.openDrawer(Gravity.START);
				return true;
			}
			return true;
		}

		switch (item.getItemId()) 
		{
		// Settings reuses the fragment dialog of drawer position 0; exit finishes the activity.
		case R.id.action_settings:
			StorageController.getInstance().showFragmentDialog();
			return true;
		case R.id.action_exit:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1, the one used by requestStoragePermissions, is handled.
		if (requestCode == 1) {
			// Each permission starts as 0, which is PERMISSION_GRANTED, because only missing
			// permissions were requested. For example, asking just for INTERNET and having it
			// granted leaves all three at 0, and the method returns.
			Map<String, Integer> results = new HashMap<>();
			results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
			results.put(Manifest.permission.INTERNET, 0);
			results.put(Manifest.permission.ACCESS_NETWORK_STATE, 0);
			// An empty result array means the request was interrupted, and nothing is shown.
			if (grantResults.length > 0) {
				// Walks permissions.length and expects grantResults to hold one entry per
				// requested permission.
				for (int i = 0; i < permissions.length; i++) {
					results.put(permissions[i], grantResults[i]);
				}

				if (results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& results.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
						&& results.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
					return;
				} else {

					boolean showRationale = false;
					// A rationale alert is chosen when the system asks for one for any of the
					// three permissions. That answer is false after a denial with no further
					// asking, which gets the exit message instead.
					if (Build.VERSION.SDK_INT >= 23) {
						if (StorageController.getInstance().activity
								.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							showRationale = true;
						}
						if (StorageController.getInstance().activity
								.shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
							showRationale = true;
						}
						if (StorageController.getInstance().activity
								.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_NETWORK_STATE)) {
							showRationale = true;
						}
					}

					if (showRationale) {
						StorageController.getInstance().showAlert(AppStrings.getInstance().permissionAction,
								AppStrings.getInstance().permissionMessage, AppStrings.getInstance().okButton);
					} else {
						StorageController.getInstance().showAlert(AppStrings.getInstance().exitAction,
								AppStrings.getInstance().permissionDeniedMessage, AppStrings.getInstance().okButton);
					}
				}
			}
		}
	}

	@Override
	public final void onBackPressed() 
	{
		try {

		// super is never called, so back does not close the activity here. It only navigates
		// inside a fragment tagged fb (navigateUp) or storage_fb (navigateBack); other tags do
		// nothing, and a failed cast or call is printed.
		if (StorageController.getInstance().currentFragment != null && StorageController.getInstance().currentFragment.getTag() != null
				&& StorageController.getInstance().currentFragment.getTag() != "") 
		{
			if ("fb".equals(StorageController.getInstance().currentFragment.getTag())) 
			{
				((FbFragment) StorageController.getInstance().currentFragment).navigateUp();
			}
			else
			if ("storage_fb".equals(StorageController.getInstance().currentFragment.getTag())) 
			{
				((ScanCallback) StorageController.getInstance().currentFragment).navigateBack();
			}
		}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
