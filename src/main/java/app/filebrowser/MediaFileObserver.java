/*
 * Watches a directory tree for media files and keeps copies so that deleted ones can be put back.
 * The constructor indexes the media store by _ID into pathById, and startWatching adds a
 * PathObserver for each directory below rootPath and passes every file to checkExtension, which
 * schedules a delayed CleanupTask on the shared timer for names ending in one of the current
 * mode's extensions. On CREATE or MOVED_TO the same check runs and new directories gain watchers.
 * On DELETE, restoreFile copies matching files from the trash directory into the cache directory.
 * The controller's video or image mode picks the extensions, backup lists and preference keys
 * throughout.
 */
package app.filebrowser;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.FileObserver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import music.recovery.Bin_Service;
import music.recovery.R;
import observer.ObserverEventHandler;

public final class MediaFileObserver extends FileObserver {
	/**
	 * Directory watchers created by startWatching and set to null by stopWatching;
	 * addWatchRecursive skips a directory whose path is already in the list.
	 */
	public ArrayList watchers;

	/**
	 * Built around this observer; SettingsFragment unregisters it as a content observer on SDK 23
	 * and above.
	 */
	public final ObserverEventHandler contentHandler = new ObserverEventHandler(this);
	/**
	 * Maps a media store _ID (boxed Integer) to the file path from its DATA column; loadMediaIndex
	 * fills it and syncWithMediaStore empties and refills it.
	 */
	public final HashMap pathById = new HashMap();
	// One timer thread runs every delayed backup and cleanup of this observer.
	public final Timer timer = new Timer();
	/**
	 * Root with a trailing separator, so "/sdcard" becomes "/sdcard/"; a null path becomes the
	 * empty string.
	 */
	public final String rootPath;

	public MediaFileObserver(String path) {
		// Every event type reaches onEvent.
		super(path, ALL_EVENTS);
		// Field initializers run after super() and before this body, so timer and pathById already
		// exist when loadMediaIndex schedules tasks.
		loadMediaIndex();
		rootPath = path == null ? "" : (path.endsWith(File.separator) ? path : path + File.separator);
	}

	/**
	 * Deletes a file, or a directory with everything below it. Failures are caught and not
	 * rethrown.
	 */
	public static void deleteFile(String path) {
		try {
			File file = new File(path);
			if (file.isDirectory()) {
				String[] files = file.list();
				for (int i = 0; i < files.length; i++) {
					deleteFile(new File(file, files[i]).getPath());
				}
				// Children go first because File.delete removes a directory only when it is empty.
				file.delete();
			}
			else file.delete();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Copies file to parentPath + name, joined without a separator, so parentPath must end with
	 * one. The copy's absolute path is queued for deleteOldestTracked. Exceptions are printed, not
	 * thrown.
	 */
	public static void moveAndTrack(File file, String tag, String parentPath, String name) {
		try {
			// A source whose measured size is zero or less is not copied or queued.
			if (StorageController.getFolderSize(file) <= 0) {
				return;
			}

			File target = new File(parentPath + name);
			StorageController.getInstance().copyFile(file, target);

			// In video mode the copy is queued in videoBackups, otherwise in imageBackups.
			// deleteOldestTracked takes entries back from the same list.
			if (StorageController.getInstance().videoMode) {
				StorageController.getInstance().videoBackups.add(target.getAbsolutePath());
			}
			else {
				StorageController.getInstance().imageBackups.add(target.getAbsolutePath());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the head entry of the current mode's backup list with the no-argument remove() and
	 * deletes that path; the size check leaves an empty list untouched.
	 */
	public static void deleteOldestTracked() {
		if (StorageController.getInstance().videoMode) {
			if (StorageController.getInstance().videoBackups.size() >= 1) {
				deleteFile((String) StorageController.getInstance().videoBackups.remove());
			}
		}
		else {
			if (StorageController.getInstance().imageBackups.size() >= 1) {
				deleteFile((String) StorageController.getInstance().imageBackups.remove());
			}
		}
	}

	/**
	 * True when the measured size of path is at most limitBytes; any exception counts as over the
	 * limit and returns false.
	 */
	public static boolean isWithinLimit(String path, double limitBytes) {
		try {
			File file = new File(path);
			if (StorageController.getFolderSize(file) > limitBytes) {
				return false;
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Posts only in video mode; in image mode restoreFile still returns early, just without a
	 * notification.
	 */
	public static void notifyStorageFull() {
		if (StorageController.getInstance().videoMode) {
			StorageController.getInstance().showNotification(R.drawable.video_notification, AppStrings.getInstance().videoTitle, AppStrings.getInstance().videoMessage);
		}
	}

	/**
	 * Walks the tree and passes each file to checkExtension, which only schedules tasks; nothing
	 * is deleted here.
	 */
	public final void removeUnwantedFiles(String path) {
		try {
			File file = new File(path);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					removeUnwantedFiles(files[i].getAbsolutePath());
				}
			}
			else {
				String filePath = file.getAbsolutePath();
				if (!".".equals(filePath) && !"..".equals(filePath) && !filePath.contains(AppStrings.getInstance().backupDirName) && !filePath.contains(AppStrings.getInstance().excludedPathB)) {
					checkExtension(filePath);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers and starts a PathObserver for path and for every directory beneath it. A directory
	 * whose path contains backupDirName or excludedPathB gets no watcher, but its children are
	 * still visited, because the listing below sits outside that check. A plain file does nothing.
	 */
	public final void addWatchRecursive(String path) {
		try {
			File file = new File(path);
			if (file.isDirectory()) {
				String dirPath = file.getAbsolutePath();
				if (!".".equals(dirPath) && !"..".equals(dirPath) && !dirPath.contains(AppStrings.getInstance().backupDirName) && !dirPath.contains(AppStrings.getInstance().excludedPathB)) {
					boolean exists = false;
					if (watchers.size() >= 1) {
						for (int i = 0; i < watchers.size(); i++) {
							if (dirPath.equals(((PathObserver) watchers.get(i)).path)) {
								exists = true;
							}
						}
					}

					if (!exists) {
						watchers.add(new PathObserver(this, dirPath));
						// The list is never empty right after add, so this starts the observer
						// just appended.
						if (watchers.size() >= 1) {
							((PathObserver) watchers.get(watchers.size() - 1)).startWatching();
						}
					}
				}

				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					addWatchRecursive(files[i].getAbsolutePath());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds media store rows that have disappeared since the last index and restores their files.
	 * For example, with pathById {1: a, 2: b} and only _ID 1 still in the store, 1 is removed and
	 * restoreFile(b) runs. The index is then rebuilt.
	 */
	public final void syncWithMediaStore() {
		ContentResolver contentResolver = StorageController.getInstance().activity.getContentResolver();
		Cursor cursor = contentResolver.query(StorageController.getMediaUri(), null, null, null, null);
		// Same map as pathById, not a copy, so the removals below change the index itself.
		HashMap mediaStoreMap = pathById;

		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				// The int is boxed to Integer, the same key type that loadMediaIndex stored.
				if (mediaStoreMap.containsKey(id)) {
					mediaStoreMap.remove(id);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// entries left over are no longer in the media store
		Iterator iterator = mediaStoreMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			restoreFile((String) entry.getValue());
		}

		// Reloading runs checkExtension on every row again, so each matching file schedules
		// another task.
		pathById.clear();
		loadMediaIndex();
	}

	public final void restoreFile(String path) {
		StorageController.getInstance().createDirs();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(StorageController.getInstance().activity);
		int limitMb;
		if (StorageController.getInstance().videoMode) {
			limitMb = preferences.getInt(AppStrings.getInstance().videoLimitKey, 0);
		}
		else {
			limitMb = preferences.getInt(AppStrings.getInstance().imageLimitKey, 0);
		}

		// Example: a 400 MB limit lets the cache directory hold up to 400 × 1048576 / 2 =
		// 209715200 bytes. The L suffix makes the product a long, since an int would overflow from
		// 2048 MB upward. With no stored limit, the default of 0 stops restoration once the cache
		// holds any bytes.
		if (StorageController.getInstance().videoMode) {
			// half of the limit, converted from MB to bytes
			if (!isWithinLimit(StorageController.getInstance().cacheDir, limitMb * 1048576L / 2)) {
				notifyStorageFull();
				return;
			}

			// A trash file is restored when findVideoSegment gives it the same result as the
			// deleted path.
			String match = StorageController.getInstance().findVideoSegment(path);

			try {
				// Paths and names are paired by index, so both lookups must list the trash
				// directory in the same order.
				ArrayList paths = StorageController.getInstance().findFilesByFilters(StorageController.getInstance().videoExtensions, StorageController.getInstance().trashDir, "path");
				ArrayList names = StorageController.getInstance().findFilesByFilters(StorageController.getInstance().videoExtensions, StorageController.getInstance().trashDir, "name");

				for (int i = 0; i < names.size(); i++) {
					if (match.equals(StorageController.getInstance().findVideoSegment((String) names.get(i)))) {
						File source = new File((String) paths.get(i));
						// cacheDir is joined directly to the name, so it needs a trailing
						// separator.
						File dest = new File(StorageController.getInstance().cacheDir + (String) names.get(i));

						float free = StorageController.getFreeSpaceMb(StorageController.getInstance().externalPath);
						// The copy needs more than 50 MB free on external storage and more than 50
						// MB of available memory. The bin's copy is removed only once it is restored.
						boolean copied = false;
						if (free > 50 && StorageController.getInstance().getAvailableMemoryMb() > 50) {
							copied = StorageController.getInstance().copyFile(source, dest);
						}

						// Runs 5000 ms later on the shared timer thread.
						if (copied) timer.schedule(new CleanupTask(this, source, 0), 5000);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// half of the limit, converted from MB to bytes
			if (!isWithinLimit(StorageController.getInstance().cacheDir, limitMb * 1048576L / 2)) {
				notifyStorageFull();
				return;
			}

			String match = StorageController.getInstance().findImageSegment(path);

			try {
				ArrayList paths = StorageController.getInstance().findFilesByFilters(StorageController.getInstance().imageExtensions, StorageController.getInstance().trashDir, "path");
				ArrayList names = StorageController.getInstance().findFilesByFilters(StorageController.getInstance().imageExtensions, StorageController.getInstance().trashDir, "name");

				for (int i = 0; i < names.size(); i++) {
					if (match.equals(StorageController.getInstance().findImageSegment((String) names.get(i)))) {
						File source = new File((String) paths.get(i));
						File dest = new File(StorageController.getInstance().cacheDir + (String) names.get(i));

						float free = StorageController.getFreeSpaceMb(StorageController.getInstance().externalPath);
						if (free > 50 && StorageController.getInstance().getAvailableMemoryMb() > 50) {
							StorageController.getInstance().copyFile(source, dest);
						}

						// Unlike the video branch, this schedules the task whether or not the copy
						// ran or succeeded.
						timer.schedule(new CleanupTask(this, source, 1), 5000);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds every media store row to pathById, keyed by _ID. Each row path also goes through
	 * checkExtension, so each matching file schedules its own task on timer.
	 */
	public final void loadMediaIndex() {
		ContentResolver contentResolver = StorageController.getInstance().activity.getContentResolver();
		Cursor cursor = contentResolver.query(StorageController.getMediaUri(), null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				// The DATA column supplies the file path; a repeated _ID would overwrite the
				// earlier entry.
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				pathById.put(id, path);
				checkExtension(path);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public final void checkExtension(String path) {
		File file = new File(path);
		if (StorageController.getInstance().videoMode) {
			String[] extensions = StorageController.getInstance().videoExtensions;
			int length = extensions.length;

			for (int i = 0; i < length; ++i) {
				String extension = extensions[i];
				// Only the file name is lowercased, so a name such as "IMG.JPG" matches only
				// lowercase extensions. The first match schedules one task and returns, even if
				// later extensions would also match.
				if (file.getName().toLowerCase().endsWith(extension)) {
					scheduleDelayedTask(path);
					return;
				}
			}
		}
		else {
			String[] extensions = StorageController.getInstance().imageExtensions;
			int length = extensions.length;

			for (int i = 0; i < length; ++i) {
				String extension = extensions[i];
				if (file.getName().toLowerCase().endsWith(extension)) {
					scheduleDelayedTask(path);
					return;
				}
			}
		}
	}

	public final void scheduleDelayedTask(String path) {
		// Each call adds a new task 3000 ms out, so repeated events for one path queue several
		// tasks.
		timer.schedule(new CleanupTask(this, path, 2), 3000);
	}

	@Override
	public final void onEvent(int event, String path) {
		// Keeps only the FileObserver event bits. Events other than MOVED_TO, CREATE and DELETE are
		// ignored.
		int eventType = event & ALL_EVENTS;
		try {
			switch (eventType) {
				// MOVED_TO and CREATE are handled the same way; the inner catch lets
				// addWatchRecursive run even when checkExtension fails.
				case MOVED_TO:
					StorageController.getInstance().createDirs();
					try {
						checkExtension(path);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					addWatchRecursive(path);
					break;
				case CREATE:
					StorageController.getInstance().createDirs();
					try {
						checkExtension(path);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					addWatchRecursive(path);
					break;
				case DELETE:
					// Every exception from restoreFile is swallowed by the outer catch.
					restoreFile(path);
			}
		}
		catch (Exception e) {
		}
	}

	@Override
	public final void startWatching() {
		String dir = rootPath;
		try {
			watchers = new ArrayList();
			addWatchRecursive(dir);
			removeUnwantedFiles(dir);
		}
		catch (Exception e) {
		}
	}

	@Override
	public final void stopWatching() {
		// The null check makes a second stopWatching call return at once.
		if (watchers == null) {
			return;
		}

		for (int i = 0; i < watchers.size(); i++) {
			((PathObserver) watchers.get(i)).stopWatching();
		}

		watchers.clear();
		watchers = null;

		try {
			// Stops the bin service and calls initScan; failures here are ignored.
			Intent intent = new Intent(StorageController.getInstance().activity, Bin_Service.class);
			StorageController.getInstance().activity.stopService(intent);
			StorageController.getInstance().initScan();
		}
		catch (Exception e) {
		}

	}
}
