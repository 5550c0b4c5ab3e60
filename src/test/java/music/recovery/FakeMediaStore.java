package music.recovery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Android's media store, the host's part: the "media" authority answers the video table from the
 * files a test made, and tells observers when a video is added or deleted.
 */
public final class FakeMediaStore extends ContentProvider {
    private static final Map<Integer, String> videos = new LinkedHashMap<>();
    private static int nextId;

    static void install() {
        videos.clear();
        nextId = 1;
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * One change to the store: a deleted video loses its file and row, as in a gallery app, and an
     * added video gets a row. Either may be null. Observers are told once.
     */
    static void change(File deleted, File added) {
        if (deleted != null) {
            deleted.delete();
            videos.values().remove(deleted.getAbsolutePath());
        }
        if (added != null) {
            videos.put(nextId++, added.getAbsolutePath());
        }
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        if (uri.getPath().startsWith("/external/video")) {
            for (Map.Entry<Integer, String> video : videos.entrySet()) {
                cursor.addRow(new Object[] {video.getKey(), video.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
