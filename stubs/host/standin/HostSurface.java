package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.dravador.music.AssRenderView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's part that Robolectric's host lacks: a surface for the karaoke view, a
 * SurfaceView. Its holder hands the view's own render thread a canvas over a bitmap of the surface's size and keeps
 * each frame that is posted. create() tells the view's callbacks that the surface is there at the
 * view's laid-out size, as a device's window does; destroy() takes it away. Every test has it
 * (robolectric.properties), so that all share one sandbox.
 */
@Implements(AssRenderView.class)
public class HostSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public void create() {
        int width = realView.getWidth();
        int height = realView.getHeight();
        holder.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
    }

    /**
     * The surface bitmap is kept, so lockCanvas still gives a canvas after destroy; on a device it
     * gives null once the surface is destroyed.
     */
    public void destroy() {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** The pixels of the second frame posted from now on: the first may have been begun before. */
    public int[] nextFrame() throws InterruptedException {
        synchronized (holder) {
            long wanted = holder.posted + 2;
            long end = System.currentTimeMillis() + 5000;
            while (holder.posted < wanted && System.currentTimeMillis() < end) {
                holder.wait(100);
            }
            if (holder.posted < wanted) {
                throw new AssertionError("no frame posted");
            }
            int[] pixels = new int[holder.frame.getWidth() * holder.frame.getHeight()];
            holder.frame.getPixels(pixels, 0, holder.frame.getWidth(), 0, 0, holder.frame.getWidth(), holder.frame.getHeight());
            return pixels;
        }
    }

    private static final class Holder extends FakeSurfaceHolder {
        Bitmap surface;
        Bitmap frame;
        long posted;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        /**
         * dirty is ignored: the canvas covers the whole bitmap, where a device limits drawing to
         * the dirty rectangle.
         */
        @Override
        public Canvas lockCanvas(Rect dirty) {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            frame = surface.copy(Bitmap.Config.ARGB_8888, false);
            posted++;
            notifyAll();
        }
    }
}
