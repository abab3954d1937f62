/*
 * Checks that PressedStateDrawable.apply() leaves an image view that wraps its content at the size
 * of its image.
 */
package com.dravador.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No screen calls apply() yet, so the view that wraps its content is built here. */
@RunWith(RobolectricTestRunner.class)
public class PressedStateDrawableTest {
    @Test public void aViewWrappingItsContentKeepsTheImageSize() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        PressedStateDrawable.apply(view);
        // UNSPECIFIED ignores the size 0, so the measured size comes only from the drawable: the
        // 40 by 30 bitmap must give 40 by 30.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        assertEquals(40, view.getMeasuredWidth());
        assertEquals(30, view.getMeasuredHeight());
    }
}
