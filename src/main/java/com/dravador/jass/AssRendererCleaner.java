/*
 * Disposes its AssRenderer when the finalizer runs on this object after it becomes unreachable.
 */
package com.dravador.jass;

final class AssRendererCleaner {
    final AssRenderer renderer;

    AssRendererCleaner(AssRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected final void finalize() {
        this.renderer.dispose();
    }
}
