/*
 * Draws ASS karaoke subtitles over a background made from album art on a SurfaceView, using its
 * own render thread. initRenderer sets up the shared static bitmaps and a pixel buffer sized to
 * the larger screen side, and creates the library and renderer. loadAss reads a file, rewrites its
 * tags according to the settings and creates the track. setAlbumArt composes the background into
 * backBitmap and copies it into canvasBitmap. In visualizer mode, run copies canvasBitmap into
 * pixels on each pass, lets the track draw the frame at playback position plus syncOffset, and
 * blits the result. The track and bitmaps change under the holder's monitor, which is the same
 * lock run takes; surfaceCreated starts the thread and surfaceDestroyed stops it.
 */
package com.dravador.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import com.dravador.common.AppUtils;
import com.dravador.common.FileUtils;
import com.dravador.common.IoUtils;
import com.dravador.jass.AssLibrary;
import com.dravador.jass.AssRenderer;
import com.dravador.jass.AssStyle;
import com.dravador.jass.AssTrack;

public class AssRenderView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = "AssRenderView";

    /**
     * Only these two mode values are defined; run draws ASS frames only for mode 1, and
     * setRenderMode gives mode 1 the fast frame delay.
     */
    private static final int RENDERMODE_IMAGE_LYRICS = 0;
    private static final int RENDERMODE_VISUALIZER_ASS = 1;

    /**
     * Root under which initRenderer looks for the preferred font file.
     */
    static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Search and replacement pairs applied to every line by prepareAssText when melody mode is
     * off; String.replace matches plain substrings, so any occurrence inside a longer tag is
     * rewritten as well.
     */
    private static final String[][] KARAOKE_TAGS = {{"\\org", "\\orgg"}, {"\\fsp", "\\fspp"}};
    /**
     * Replaces the marker words fx1 to fx3 with override tag strings when the 3D effect setting is
     * on; these pairs are applied after the karaoke pairs on the same line.
     */
    private static final String[][] EFFECT_TAGS = {{"fx1", "\\fscx100\\fscy100\\frz0\\shad1"}
            , {"fx2", "\\fscx110\\fscy110\\frz0.02\\shad2"}
            , {"fx3", "\\fscx100\\fscy100\\frz0\\shad1"}
    };

    boolean running;
    Thread renderThread;

    private IMediaPlaybackService service = null;
    /**
     * Milliseconds run sleeps between passes while the service is playing; set only by
     * setRenderMode.
     */
    int frameDelay;

    /**
     * Surface size, 320 by 320 until surfaceChanged reports the real one; setAlbumArt and run both
     * use it.
     */
    int viewWidth, viewHeight;

    /**
     * Style overrides pushed to the library whenever a track is loaded or setStyles is called;
     * setStyles keeps this array when it is passed null.
     */
    private AssStyle[] styles = {
            new AssStyle("lyr1", 20, 0xFF, 0x00, 0xFFFFFF, 0x00)
            , new AssStyle("lyr2", 20, 0xFF, 0x00, 0xFFFFFF, 0x00)};
    private int renderMode;

    /**
     * Static, so all instances share it; created once in initRenderer and later composed by
     * setAlbumArt, then used by run as the background under each rendered frame.
     */
    static Bitmap canvasBitmap;
    static Bitmap backBitmap;
    Bitmap albumArt;
    /**
     * ARGB overlay colour; setAlbumArt rebuilds it from the lyrics_back_alpha setting as alpha <<
     * 24, so the default 112 gives 0x70000000.
     */
    private int backColor = 0x70000000;

    private long syncOffset;
    /**
     * Fraction of the view height used for the lyric area; at 1.0 the lyric area fills the view
     * and setAlbumArt draws no bottom strip.
     */
    private float scale = 1.0f;

    /**
     * One static ARGB buffer serves both frame rendering in run and row mirroring in setAlbumArt;
     * initRenderer grows it when it is too small and never shrinks it.
     */
    static int[] pixels;

    AssLibrary assLibrary;
    AssRenderer renderer;
    AssTrack track;

    public AssRenderView(Context context) {
        super(context);
        initRenderer();
    }

    public AssRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRenderer();
    }

    /**
     * Returns the text unchanged unless melody mode is off or the 3D effect is on. In those cases
     * it rewrites each line and rejoins the lines with FileUtils.LINE_SEPARATOR, so the result
     * ends with a separator. An IOException ends the loop and returns whatever lines were
     * collected.
     */
    private static String prepareAssText(String str) {
        String buffer = "";

        boolean useOldKaraoke = AppSettings.getBoolean(MyApp.appContext, "ass_use_melody_mode", true);
        boolean useEffect = AppSettings.getBoolean(MyApp.appContext, "ass_use_3d_effect", false);

        if (!useOldKaraoke || useEffect) {

            BufferedReader br = null;

            StringBuffer sb = new StringBuffer();

            try {
                br = new BufferedReader(new StringReader(str));
                String line;

                while ((line = br.readLine()) != null) {
                    if (!useOldKaraoke) {
                        for (int i = 0; i < KARAOKE_TAGS.length; i++)
                            line = line.replace(KARAOKE_TAGS[i][0], KARAOKE_TAGS[i][1]);
                    }
                    if (useEffect) {
                        for (int i = 0; i < EFFECT_TAGS.length; i++)
                            line = line.replace(EFFECT_TAGS[i][0], EFFECT_TAGS[i][1]);
                    }
                    sb.append(line);
                    sb.append(FileUtils.LINE_SEPARATOR);
                }

            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {
                IoUtils.closeQuietly(br);
            }

            buffer = sb.toString();
        } else {
            buffer = str;
        }

        return buffer;
    }

    /**
     * Registers the surface callback, sets the default size and mode, and allocates the shared
     * buffers and the native renderer. The font in external storage is preferred, then a system
     * font; the last fallback path is used without an existence check. An exception while building
     * the library or renderer is only logged.
     */
    private void initRenderer() {

        // In the layout editor the method stops here, so the buffers and renderer stay unset.
        if (isInEditMode())
            return;

        scale = 1.0f;

        // surface
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        viewWidth = 320;
        viewHeight = 320;
        setRenderMode(RENDERMODE_IMAGE_LYRICS);

        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getContext());
        // Buffers are square on the larger display side, so they cover the view in either
        // orientation; for example, a 1080x1920 display gives 1920x1920.
        int size = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = (int) (size * scale);

        if (backBitmap == null) {
            backBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        }

        // The buffer holds width times height ints; with size 1920 and scale 1.0 that is 3,686,400
        // entries.
        size = size * height;
        if ((pixels == null) || (size > pixels.length)) {
            pixels = new int[size];
        }

        // create AssLibrary
        try {
            assLibrary = new AssLibrary();
            renderer = new AssRenderer(assLibrary);
            renderer.setMargins();
            renderer.setFontScale();
            File defaultFont = new File(storageDir + "/fonts/xp_default.ttf");
            File sysFont = new File("/system/fonts/NanumGothic.ttf");
            if (defaultFont.exists())
                renderer.setFonts(defaultFont.getAbsolutePath());
            else if (sysFont.exists())
                renderer.setFonts(sysFont.getAbsolutePath());
            else
                renderer.setFonts("/system/fonts/DroidSansFallback.ttf");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void interruptRenderThread() {
        if (renderThread != null) {
            renderThread.interrupt();
        }
    }

    /**
     * Returns early if a track is already loaded or if the path or its text is empty; the hasTrack
     * check is repeated after the file read. The rewritten text is turned into a track under the
     * holder lock, so run cannot render while the field changes, and the current styles are then
     * applied.
     */
    public final void loadAss(String assPath) {

        if (hasTrack() || TextUtils.isEmpty(assPath))
            return;

        // load and prepare ass
        String assText = FileUtils.readText(assPath);

        if (hasTrack() || TextUtils.isEmpty(assText))
            return;

        releaseTrack();

        assText = prepareAssText(assText);

        if (TextUtils.isEmpty(assText)) {
            return;
        }

        // create AssTrack
        synchronized (getHolder()) {
            track = AssTrack.create(renderer, assText, "utf-8");
        }

        if (track != null) {
            setStyles(styles);
        } else {
            Log.e(TAG, "ass_track is null");
        }
    }

    /**
     * A null argument keeps the previous array. Overrides go to the library first, and then the
     * loaded track's applyForceStyle is called, all under the holder lock so this cannot
     * interleave with a frame render.
     */
    public final void setStyles(AssStyle[] styles) {

        synchronized (getHolder()) {
            this.styles = styles == null ? this.styles : styles;

            if (track != null) {

                assLibrary.applyStyleOverrides(this.styles);
                track.applyForceStyle();

            }
        }
    }

    public final boolean hasTrack() {
        return track != null;
    }

    /**
     * Disposes the native track under the holder lock so run is not using it at that moment; with
     * no track loaded it does nothing.
     */
    public final void releaseTrack() {
        synchronized (getHolder()) {
            if (track != null) {
                track.dispose();
                track = null;
            }
        }
    }

    /**
     * When the view is collected, frees the track, then the renderer, then the library, clearing
     * the library's fonts before disposing it.
     */
    @Override
    protected void finalize() {
        if (track != null) {
            track.dispose();
            track = null;
        }
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        if (assLibrary != null) {
            assLibrary.clearFonts();
            assLibrary.dispose();
            assLibrary = null;
        }
    }

    /**
     * Loops while running is set. Each pass locks the surface, paints black and then backBitmap,
     * renders the track in visualizer mode, posts the canvas, and sleeps frameDelay while playing
     * or 500 ms otherwise. An exception in a pass is logged and the loop goes on.
     */
    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                synchronized (getHolder()) {
                    canvas = getHolder().lockCanvas(null);
                    if (canvas != null) {

                        canvas.drawColor(Color.BLACK);

                        if (backBitmap != null) {
                            canvas.drawBitmap(backBitmap, 0, 0, null);
                            boolean overlay = (renderMode != RENDERMODE_VISUALIZER_ASS && renderMode != RENDERMODE_IMAGE_LYRICS);

                            if (overlay) {
                                canvas.drawColor(backColor);
                            }
                        }

                        if (renderMode == RENDERMODE_VISUALIZER_ASS) {
                            if (isInEditMode()) {
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setColor(Color.WHITE);
                                paint.setTextSize(20);
                                canvas.drawText("AssRenderView", 9, 22, paint);
                            } else if (canvas != null && canvasBitmap != null) {
                                int width = viewWidth;
                                // The lyric area height; with scale 1.0 it is the whole view.
                                int height = (int) (viewHeight * scale);
                                long time = 0;
                                try {
                                    // Playback position plus the sync offset; if there is no
                                    // service or the call throws RemoteException, time stays 0.
                                    time = service != null ? service.getPosition() + syncOffset : 0;
                                } catch (RemoteException e) {
                                    // just ignore
                                }

                                if (pixels != null) {
                                    // pixels is reloaded from the background copy on every pass,
                                    // so the track draws on a clean background and not on top of
                                    // the previous frame.
                                    canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                                    if (track != null)
                                        track.renderFrame(pixels, time, width, height);
                                }
                                // Stride is width, the same layout getPixels used to fill the
                                // buffer.
                                canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, false, null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "updateFrame: ", e);
            } finally {
                if (canvas != null) {
                    // Posting in finally releases the surface lock even when rendering threw.
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
            try {
                // If isPlaying throws, the catch skips the sleep for this pass.
                SystemClock.sleep((service != null && service.isPlaying()) ? frameDelay : 500);
            } catch (Exception e) {
                // just ignore
            }
        }
    }

    /**
     * Builds the background. The art is scaled to fill the top area, which is viewHeight * scale
     * tall, and centred along the axis that overflows. If more than 2 rows remain below it, rows
     * above are mirrored into that strip and their alpha is scaled. The result is copied into
     * canvasBitmap, the renderer gets the new frame size, and the render thread is interrupted.
     */
    public void setAlbumArt(Bitmap aart) {

        // alpha byte of the overlay color
        backColor = AppSettings.getInt(MyApp.appContext, "lyrics_back_alpha", 112);
        backColor = backColor << 24;

        synchronized (getHolder()) {

            this.albumArt = aart;

            int height = (int) (viewHeight * scale);
            int bottomHeight = viewHeight - height;

            Canvas canvas = new Canvas(backBitmap);
            canvas.drawColor(Color.BLACK);

            if (albumArt != null) {

                float scalex = 0;
                float tx = 0;
                float ty = 0;

                int width = albumArt.getWidth();
                int theight = albumArt.getHeight();

                // Compares aspect ratios by cross-multiplying. Wider art is fitted to the area
                // height and centred horizontally; otherwise it is fitted to the view width and
                // centred vertically. Example: 600x300 art in a 320x320 view gives 600*320 >
                // 320*300, so the scale is 320/300, about 1.067, and tx is (320-640)*0.5 = -160.
                if (width * height > viewWidth * theight) {
                    scalex = ((float) height) / theight;
                    tx = (viewWidth - (width * scalex)) * 0.5f;
                } else {
                    scalex = ((float) viewWidth) / width;
                    ty = (height - (theight * scalex)) * 0.5f;
                }

                // Adds 0.5 and truncates toward zero, so -160 becomes -159 and 10.4 becomes 10.
                tx = (int) (tx + 0.5f);
                ty = (int) (ty + 0.5f);

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

                PorterDuffXfermode xMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                Matrix localMatrix = new Matrix();
                localMatrix.reset();
                localMatrix.setScale(scalex, scalex);
                localMatrix.postTranslate(tx, ty);

                canvas.drawBitmap(albumArt, localMatrix, paint);

                if (bottomHeight > 2) {
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(0, height, viewWidth, height + bottomHeight, paint);

                    // mirror the rows above the bottom area into it, line by line
                    try {
                        // Copies row height-2 to height+2, row height-3 to height+3, and so on,
                        // bottomHeight-1 rows in all; if a row falls outside the bitmap, the catch
                        // ends the copy.
                        int dst = height + 2;
                        for (int src = height - 1 - 1; src >= height - bottomHeight; src--) {
                            backBitmap.getPixels(pixels, 0, viewWidth, 0, src, viewWidth, 1);
                            backBitmap.setPixels(pixels, 0, viewWidth, 0, dst, viewWidth, 1);
                            dst++;
                        }
                    } catch (Exception e) {
                    }

                    int py = Math.min(height + 2, viewHeight);
                    int qy = viewHeight + bottomHeight;

                    paint.setShader(new LinearGradient(0, py, 0, qy, 0xa0ffffff, 0xa0ffffff, Shader.TileMode.CLAMP));
                    // DST_IN keeps the pixels already drawn in the strip and scales their alpha by
                    // the shader's alpha.
                    paint.setXfermode(xMode);
                    canvas.drawRect(0, py, viewWidth, qy, paint);
                }
            }

            // canvasBitmap gets its own copy, so run can reload pixels from it every frame without
            // reading backBitmap.
            canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(backBitmap, 0, 0, null);

            // The renderer frame matches the lyric area, not the full view height.
            renderer.setFrameSize(viewWidth, height);
        }

        interruptRenderThread();
    }

    public void setNextRenderMode() {
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        // The 30 ms delay applies only in visualizer mode with a track already loaded, so a mode
        // set before loadAss keeps the 500 ms delay until the mode is set again.
        frameDelay = (mode == RENDERMODE_VISUALIZER_ASS && hasTrack()) ? 30 : 500;

        interruptRenderThread();
    }

    public void setService(IMediaPlaybackService service) {
        this.service = service;
    }

    public void setSyncModifier(long offset) {
        this.syncOffset = offset;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stores the real surface size and rebuilds the background at that size with the current
        // art.
        viewWidth = width;
        viewHeight = height;
        setAlbumArt(albumArt);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts a thread only when none exists, so repeated callbacks do not start a second loop.
        if (renderThread == null) {
            renderThread = new Thread(this);
            renderThread.setDaemon(false);
            renderThread.setName(TAG);
            running = true;
            renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
            // running is cleared before the interrupt and join, so the loop exits after its
            // current pass and has released the surface by the time this returns.
            running = false;
            try {
                renderThread.interrupt();
                renderThread.join();
            } catch (Exception e) {
            }
            renderThread = null;
        }
    }

}
