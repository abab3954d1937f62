/*
 * Wraps one native renderer created from an AssLibrary's handle, and keeps that library in a field
 * so it stays reachable as long as the renderer does. Setters forward to the native renderer,
 * several of them with fixed values, and throw NullPointerException once dispose has zeroed the
 * handle. AssTrack uses getHandle and getLibrary to parse and draw.
 */
package com.dravador.jass;

public final class AssRenderer {

    private AssLibrary library = null;

    /**
     * Handle of the native ASS_Renderer.
     */
    private int handle = 0;

    /**
     * Trigger native resource release when garbage collection.
     */
    @SuppressWarnings("unused")
    private final Object cleaner = new AssRendererCleaner(this);

    public AssRenderer(AssLibrary library) {
        if (library == null) {
            throw new NullPointerException("ASS_Library is null.");
        }
        this.library = library;
        this.handle = AssLib.initRenderer(library.getHandle());
    }

    public final void dispose() {
        if (this.handle != 0) {
            AssLib.disposeRenderer(this.handle);
            this.handle = 0;
        }
    }

    public final void setFrameSize(int w, int h) {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Renderer is not initialized.");
        }
        AssLib.setFrameSize(this.handle, w, h);
    }

    public final void setMargins() {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Renderer is not initialized.");
        }
        // Uses a fixed 10 on every side: top, bottom, left and right.
        AssLib.setMargins(this.handle, 10, 10, 10, 10);
    }

    public final void setFonts(String file) {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Renderer is not initialized.");
        }

        // file becomes the default font, the null family and config become empty byte arrays
        // through toUtf8Bytes, and both int arguments are 0.
        AssLib.setFonts(this.handle, AssLib.toUtf8Bytes(file),
                AssLib.toUtf8Bytes(null), 0, AssLib.toUtf8Bytes(null), 0);

    }

    public final void setFontScale() {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Renderer is not initialized.");
        }
        // The scale is fixed at 1.0.
        AssLib.setFontScale(this.handle, 1.0);
    }

    public final AssLibrary getLibrary() {
        return this.library;
    }
    
    public final int getHandle() {
        return this.handle;
    }

}
