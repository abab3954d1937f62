/*
 * Accepts directories only, so listChildren turns each listed subfolder into a folder row and
 * skips plain files.
 */
package com.dravador.music;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    final BrowserItem entry;

    DirectoryFilter(final BrowserItem entry) {
        this.entry = entry;
    }

    @Override
    public final boolean accept(final File file) {
        return file.isDirectory();
    }
}
