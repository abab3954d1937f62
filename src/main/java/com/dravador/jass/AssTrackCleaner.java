/*
 * Disposes its AssTrack when the finalizer runs on this object.
 */
package com.dravador.jass;

final class AssTrackCleaner {
    final AssTrack track;

    AssTrackCleaner(AssTrack t) {
        this.track = t;
    }

    @Override
    protected final void finalize() {
        this.track.dispose();
    }
}
