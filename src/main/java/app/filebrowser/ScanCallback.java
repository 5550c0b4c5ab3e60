package app.filebrowser;

import android.content.Context;

/**
 * A folder browser that the file rows drive: opening a folder and going back.
 */
public interface ScanCallback {

    void openDirectory(Context context, String path);

    void navigateBack();
}
