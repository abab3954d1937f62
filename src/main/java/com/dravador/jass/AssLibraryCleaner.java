/*
 * Disposes its AssLibrary when the finalizer runs on this object after it becomes unreachable.
 */
package com.dravador.jass;

final class AssLibraryCleaner {
    final AssLibrary library;

    AssLibraryCleaner(AssLibrary library) {
        this.library = library;
    }

    @Override
    protected final void finalize() {
        this.library.dispose();
    }
}
