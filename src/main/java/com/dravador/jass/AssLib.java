/*
 * Declares the JNI entry points of the native library "jass", plus a helper that turns Java
 * strings into UTF-8 byte arrays for them. Native objects are passed around as int handles. A
 * library handle creates renderers, tracks, styles and events, and track and renderer handles
 * drive parsing and rendering. Image handles are walked with getImageNext. The public wrappers in
 * this package treat a handle of 0 as not initialized.
 */
package com.dravador.jass;

import java.io.UnsupportedEncodingException;

final class AssLib {
    static {
        // Runs in the static initializer, so the native methods below can be called only after
        // this load succeeds, and a missing library fails class initialization.
        System.loadLibrary("jass");
    }

    static native int initLibrary(int androidSdkVersion);

    static native void disposeLibrary(int handle);

    /**
     * Null becomes an empty array rather than null, so callers such as AssRenderer.setFonts can
     * pass null for unused arguments. Every Java platform must support UTF-8, so the catch never
     * runs and the result is never null.
     */
    static byte[] toUtf8Bytes(String str) {
        if (str == null) {
            return new byte[0];
        } else {
            byte[] bytes = null;
            try {
                bytes = str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Never happen
            }
            return bytes;
        }
    }

    static native void clearFonts(int handle);

    static native void addFont(int handle, byte[] font);

    static native void setStyleOverrides(int handle, Object[] params);

    static native void setExtractFonts(int handle, int value);

    static native void setFontsDir(int handle, byte[] fontsDir);

    static native int readFile(int libraryHandle, byte[] fileName,
            byte[] codepage);

    /**
     * Returns a new track handle built from in-memory subtitle bytes and codec private data;
     * AssTrack.create treats 0 as failure.
     */
    static native int readMemory(int libraryHandle, byte[] buffer,
            byte[] codecPrivate);

    static native int readStyles(int trackHandle, byte[] buffer,
            byte[] codecPrivate);

    static native void processForceStyle(int trackHandle);

    static native int newStyle(int libraryHandle);

    static native void disposeStyle(int libraryHandle, int styleHandle);

    static native int newEvent(int libraryHandle);

    static native void disposeEvent(int libraryHandle, int eventHandle);

    static native byte[] processData(int trackHandle, int eventHandle);

    static native byte[] processChunk(int trackHandle, int eventHandle,
            long duration, long start);

    static native long stepSub(int trackHandle, long tm, int movement);

    static native void disposeTrack(int trackHandle);

    static native int initRenderer(int libraryHandle);

    static native void disposeRenderer(int rendererHandle);

    static native int getImageNext(int imageHandle);

    static native int getImageW(int imageHandle);

    static native int getImageH(int imageHandle);

    static native int getImageStride(int imageHandle);

    static native byte[] getImageBitmap(int imageHandle);

    static native int getImageDstX(int imageHandle);

    static native int getImageDstY(int imageHandle);

    static native int getImageColor(int imageHandle);

    /**
     * Renders the track at time now into the caller's int pixel array for a w by h frame;
     * AssTrack.renderFrame hands back this int result directly.
     */
    static native int renderFrameToBuffer(int rendererHandle, int trackHandle,
            int[] pixels, long now, int w, int h);

    static native int renderFrameToBitmap(int rendererHandle, int trackHandle,
            Object bitmap, long now);

    static native void setFrameSize(int rendererHandle, int w, int h);

    static native void setAspectRatio(int rendererHandle, double dar,
            double sar);

    static native void setFontScale(int rendererHandle, double scale);

    static native void setUseMargins(int rendererHandle, int use);

    static native void setMargins(int rendererHandle, int top, int bot,
            int left, int right);
    
    static native void setLineSpacing(int rendererHandle, double spacing);

    static native void setFonts(int rendererHandle, byte[] defaultFont,
            byte[] defaultFamily, int deprecated, byte[] config,
            int deprecatedUpdate);

    static native int fontsUpdate(int rendererHandle);

    static native void setCacheLimits(int rendererHandle, int glyphLimit,
            int bitmapLimit);

    static native void jbyteArrayPassingTest(byte[] s);

    static native byte[] jbyteArrayReturnTest();

    static native void jstringPassingTest(String s);

    static native String jstringReturnTest();

    static native byte[] processCodecPrivate(int trackHandle, int bufsize);
}
