package com.dravador.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicBrowserActivityTest {
    @Test
    public void launcherStartsThroughTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApp);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MusicBrowserActivity.class.getName(), launch.getComponent().getClassName());

        MusicBrowserActivity activity = Robolectric.buildActivity(MusicBrowserActivity.class, launch).setup().get();
        ListView list = activity.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Folders", list.getAdapter().getItem(0));
    }
}
