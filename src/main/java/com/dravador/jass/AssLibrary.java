/*
 * Owns one native library handle, created in the constructor from the Android SDK level. The
 * handle is released either by an explicit dispose or when its cleaner is finalized. After dispose
 * the handle is 0, and clearFonts and applyStyleOverrides then throw NullPointerException.
 * applyStyleOverrides flattens style objects into the "Name.Field=value" strings that the native
 * setter takes.
 */
package com.dravador.jass;

import android.os.Build;

import java.util.Locale;

public final class AssLibrary {

    /**
     * Handle of the native ASS_Library.
     */
    private int handle = 0;

    /**
     * Trigger native resource release when garbage collection.
     */
    @SuppressWarnings("unused")
    private final Object cleaner = new AssLibraryCleaner(this);

    public AssLibrary() {
        if (this.handle == 0) {
            // Passes the running Android SDK level to the native initializer; AssRenderer creates
            // renderers from the handle this returns.
            this.handle = AssLib.initLibrary(Build.VERSION.SDK_INT);
        }
    }

    /**
     * Idempotent: a second call, including the one from the cleaner after an explicit dispose,
     * finds 0 and does nothing.
     */
    public final void dispose() {
        if (this.handle != 0) {
            AssLib.disposeLibrary(this.handle);
            this.handle = 0;
        }
    }

    public final void clearFonts() {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Library is not initialized.");
        }
        AssLib.clearFonts(this.handle);
    }

    public final void applyStyleOverrides(AssStyle[] styles) {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Library is not initialized.");
        }

        // Null or empty input returns before the native call, so no overrides are sent.
        if ((styles == null) || (styles.length == 0)) {
            return;
        }

        // Holds twelve strings per style at fixed slots i*12+0 to i*12+11. With two styles the
        // array has 24 entries, and the second style's Fontsize sits at index 12.
        Object[] params = new Object[styles.length * 12];
        for (int i = 0; i < styles.length; ++i) {
            params[i * 12 + 0] = AssLib.toUtf8Bytes(String.format(
                    "%s.Fontsize=%d", styles[i].getName(), styles[i].getFontSize()));
            // Colours print as six uppercase hex digits between &H and &, so 0x00FF00 becomes
            // "&H00FF00&".
            params[i * 12 + 1] = AssLib.toUtf8Bytes(String.format(
                    "%s.PrimaryColour=&H%06X&", styles[i].getName(), styles[i].getPrimaryColour()));
            params[i * 12 + 2] = AssLib.toUtf8Bytes(String.format(
                    "%s.SecondaryColour=&H%06X&", styles[i].getName(), styles[i]
                            .getSecondaryColour()));
            params[i * 12 + 3] = AssLib.toUtf8Bytes(String.format(
                    "%s.OutlineColour=&H%06X&", styles[i].getName(), styles[i].getOutlineColour()));
            params[i * 12 + 4] = AssLib.toUtf8Bytes(String.format(
                    "%s.BackColour=&H%06X&", styles[i].getName(), styles[i].getBackColour()));
            // Locale.US keeps a dot as the decimal separator, and %f gives six decimals, so a
            // scale of 1.5 becomes "Name.ScaleX=1.500000".
            params[i * 12 + 5] = AssLib.toUtf8Bytes(String.format(Locale.US,
                    "%s.ScaleX=%f", styles[i].getName(), styles[i].getScaleX()));
            params[i * 12 + 6] = AssLib.toUtf8Bytes(String.format(Locale.US,
                    "%s.ScaleY=%f", styles[i].getName(), styles[i].getScaleY()));
            params[i * 12 + 7] = AssLib.toUtf8Bytes(String.format(
                    "%s.Bold=%d", styles[i].getName(), styles[i].getBold()));
            params[i * 12 + 8] = AssLib.toUtf8Bytes(String.format(
                    "%s.Italic=%d", styles[i].getName(), styles[i].getItalic()));
            params[i * 12 + 9] = AssLib.toUtf8Bytes(String.format(
                    "%s.Outline=%d", styles[i].getName(), styles[i].getOutline()));
            params[i * 12 + 10] = AssLib.toUtf8Bytes(String.format(
                    "%s.Shadow=%d", styles[i].getName(), styles[i].getShadow()));
            params[i * 12 + 11] = AssLib.toUtf8Bytes(String.format(
                    "%s.Encoding=%d", styles[i].getName(), styles[i].getEncoding()));
        }
        AssLib.setStyleOverrides(this.handle, params);
    }

    public final int getHandle() {
        return this.handle;
    }

}
