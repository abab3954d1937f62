/*
 * Holds one native track parsed from in-memory subtitle text and renders it through its
 * AssRenderer. Outside code gets a track only through create, which checks the renderer and reads
 * the buffer through the library handle. create returns null instead of a track when parsing
 * yields 0. Keeping the renderer in a field keeps both the renderer and its library reachable, so
 * their cleaners cannot dispose them while this track is reachable.
 */
package com.dravador.jass;

public final class AssTrack {

    /**
     * The ASS_Renderer.
     */
    protected AssRenderer renderer = null;

    /**
     * Handle of the native ASS_Track.
     */
    protected int handle = 0;

    /**
     * Trigger native resource release when garbage collection.
     */
    @SuppressWarnings("unused")
    private final Object cleaner = new AssTrackCleaner(this);

    private AssTrack(AssRenderer renderer, int handle) {
        if (renderer == null) {
            throw new NullPointerException("ASS_Renderer is null.");
        }

        // Together with create's checks, this means every AssTrack starts with a non-zero handle.
        if (handle == 0) {
            throw new NullPointerException("ASS_Track is not initialized.");
        }

        this.renderer = renderer;
        this.handle = handle;
    }

    public static AssTrack create(AssRenderer renderer, String buffer,
            String codecPrivate) {
        if (renderer == null) {
            throw new NullPointerException("ASS_Renderer is null.");
        }

        if (renderer.getHandle() == 0) {
            throw new NullPointerException(
                    "ASS_Renderer is not initialized.");
        }

        // A null buffer or codecPrivate reaches the native side as an empty array rather than
        // null.
        int handle = AssLib.readMemory(renderer.getLibrary().getHandle(),
                AssLib.toUtf8Bytes(buffer), AssLib.toUtf8Bytes(codecPrivate));

        if (handle == 0) {
            return null;
        } else {
            return new AssTrack(renderer, handle);
        }
    }

    /**
     * now is the timestamp passed to the native renderer, pixels is the caller's buffer that the
     * native side fills for a w by h frame, and the int result is returned as is.
     */
    public final int renderFrame(int[] pixels, long now, int w, int h) {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Track is not initialized.");
        }

        return AssLib.renderFrameToBuffer(this.renderer.getHandle(),
                this.handle, pixels, now, w, h);
    }

    public final void dispose() {
        if (this.handle != 0) {
            AssLib.disposeTrack(this.handle);
            this.handle = 0;
        }
    }

    public final void applyForceStyle() {
        if (this.handle == 0) {
            throw new NullPointerException("ASS_Track is not initialized.");
        }

        AssLib.processForceStyle(this.handle);
    }
}
