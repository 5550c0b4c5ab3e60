/*
 * Accepts names that end in a dot plus the extension, with case kept, so "mp3" accepts "a.mp3" but
 * not "a.MP3". The index and the directory are not consulted.
 */
package app.filebrowser;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter
{
  public final int index;
  public final String extension;

  public ExtensionFilter(final int index, final String extension) {
    this.index = index;
    this.extension = extension;
  }

  @Override
  public final boolean accept(final File dir, final String name) {
    return name.endsWith("." + extension);
  }
}
