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

    static void add(File video) {
        videos.put(nextId++, video.getAbsolutePath());
        changed();
    }

    /** Deletes the file and its row, as a gallery app would. */
    static void delete(File video) {
        video.delete();
        videos.values().remove(video.getAbsolutePath());
        changed();
    }

    private static void changed() {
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
