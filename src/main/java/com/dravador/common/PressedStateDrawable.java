/*
 * Gives an ImageView a darker look while pressed. apply copies the view's bitmap into a plain
 * drawable and a gray-filtered drawable, wraps each in this class and installs both in a
 * StateListDrawable. Because the wrapper ignores filters from outside, the gray set at creation
 * stays the only tint on the pressed image.
 */
package com.dravador.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Forwards draw, bounds, intrinsic size, alpha and opacity to the wrapped drawable. Color filters
 * set on the wrapper are dropped, so the view cannot replace the pressed tint.
 */
public final class PressedStateDrawable extends Drawable {
    /**
     * The drawable that does all drawing and sizing. It is set once, in the constructor.
     */
    private Drawable mDelegate;
    
    private PressedStateDrawable(Drawable delegate) {
        mDelegate = delegate;
    }
    
    /**
     * The view must already hold a BitmapDrawable, or the cast throws ClassCastException. Both new
     * drawables share that one bitmap.
     */
    public static void apply(ImageView imageView) {

        Bitmap bitmap=((BitmapDrawable)imageView.getDrawable()).getBitmap();
        Resources resources=imageView.getResources();

        // Two separate drawables are needed so that the color filter set on the pressed one does
        // not also tint the normal state.
        Drawable normalDrawable = new BitmapDrawable(resources, bitmap);
        Drawable pressedDrawable = new BitmapDrawable(resources, bitmap);

// Add gray color filter to pressedDrawable
        pressedDrawable.setColorFilter(new LightingColorFilter(Color.LTGRAY, 0x00000001));

        Drawable imageDrawable = new PressedStateDrawable(normalDrawable);
        Drawable pressedImageDrawable = new PressedStateDrawable(pressedDrawable);

// Set up states
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable takes the first matching entry. This one matches any state set without
        // state_pressed, and the next entry matches the rest.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, imageDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedImageDrawable);

        imageView.setImageDrawable(stateListDrawable);
    }
    
    @Override public int getOpacity() {
        return mDelegate.getOpacity();
    }

    @Override public int getIntrinsicWidth() {
        return mDelegate.getIntrinsicWidth();
    }

    @Override public int getIntrinsicHeight() {
        return mDelegate.getIntrinsicHeight();
    }

    @Override public void draw(Canvas canvas) {
        mDelegate.draw(canvas);
    }

    @Override public void setAlpha(int alpha) {
        mDelegate.setAlpha(alpha);
    }

    @Override
    public void setBounds(Rect bounds) {
        mDelegate.setBounds(bounds);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        // nothing to do
    }
}
