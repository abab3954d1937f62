/*
 * Runs the app under Robolectric much as a launch would. The media store and the playback service
 * are put in place first. MusicBrowserActivity is then built with the package's launch intent, and
 * each activity it starts is built in turn until none starts another, so the last one built is the
 * screen shown. Finally the decor view's visible text is printed depth-first and the whole window
 * is drawn into a bitmap.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Host;

/**
 * The README's start command: launches the launcher activity as the device would, prints the
 * activity in front and the text of its visible views, and writes target/screen.png.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set up before any activity exists, so whatever the first activity queries or binds while
        // it is created is already there.
        Host.installMediaStore();
        Host.startPlaybackService();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(MusicBrowserActivity.class, launch).setup().get();
        // Runs the work posted on the main looper during setup, so an activity started from a
        // posted task is recorded before the loop looks for it.
        ShadowLooper.idleMainLooper();
        Intent next;
        // Each pass only sees what the activity just built has started, so the chain is followed
        // one hop at a time and ends at the first activity that starts nothing.
        while ((next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Activity shown: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Relies on setup() having laid out the window: a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; FileOutputStream creates no parent folders, so
        // target must already exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first and skips a view that is not VISIBLE together with all its children, even
     * visible ones; any TextView subclass such as a button is printed under its own class name,
     * and empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
