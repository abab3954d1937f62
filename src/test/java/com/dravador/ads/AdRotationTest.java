/*
 * Runs AdController on a Robolectric activity with encrypted configs of ad units, and checks what
 * the container shows as the main looper's clock advances. Banner units take turns for their own
 * impsec seconds, a failure moves on at once, and release() stops everything. A full-page dialog
 * comes first, but no more often than the configured interval, which is tracked in a static stamp.
 * The page unit is checked against a local server for loading, errors, links and empty ads.
 */
package com.dravador.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravador.common.AppConfig;
import com.dravador.common.ConfigProvider;
import com.dravador.crypto.FileCrypto;
import com.dravador.music.BrowseTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.TellaZoServer;

@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {
    private Activity activity;
    private FrameLayout container;
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // Every test runs in the Korean locale; the default is saved here and restored in tearDown
        // so later tests keep it.
        Locale.setDefault(Locale.KOREA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The static stamp carries across controllers and tests; resetting it to zero lets the
        // first full-page ad of a test show.
        AdController.lastShownTime = 0;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** A configuration file as the server keeps it: encrypted key:value lines. */
    public static File configFile(Context context, String text) throws IOException {
        // nanoTime keeps each file name apart in the cache directory.
        File file = new File(context.getCacheDir(), "conf" + System.nanoTime());
        Files.write(file.toPath(), FileCrypto.encryptToBytes(text));
        return file;
    }

    private ConfigProvider provider(String... units) throws IOException {
        // Sets the full-page interval to 60 s and turns each unit into one adconf_kor line.
        StringBuilder text = new StringBuilder("conf_version:5.1\noption: ad_fullpage_imp_rate_sec=60\n");
        for (String unit : units) {
            text.append("adconf_kor: ").append(unit).append('\n');
        }
        AppConfig config = AppConfig.load(configFile(activity, text.toString()));
        // The lambda hands back the same loaded config on every call.
        return () -> config;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock and runs every task that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String shown() {
        View ad = container.getChildAt(0);
        assertNotNull(ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The shown ad is the container's first child, which must be visible; its own first child
        // is a TextView holding the label.
        return ((TextView) ((android.view.ViewGroup) ad).getChildAt(0)).getText().toString();
    }

    @Test
    public void unitsTakeTurnsAndAFailureRebuildsAtOnce() throws IOException {
        AdController controller = new AdController();
        controller.start(activity, container, provider("ad=admob, aid=A1, impsec=30", "ad=cauly, aid=C1, impsec=20",
                "ad=adpost, aid=P1, impsec=10"), false);
        // 10 ms is enough for the first unit to appear. Each unit then stays for its impsec: 30 s,
        // 20 s and 10 s, and then the first comes back.
        idleFor(10);
        assertEquals("AdMob A1", shown());
        idleFor(30000);
        assertEquals("Cauly C1", shown());
        idleFor(20000);
        assertEquals("Adpost P1", shown());
        idleFor(10000);
        assertEquals("AdMob A1", shown());

        // A failure moves to the next unit within 10 ms instead of waiting out the 30 s.
        controller.adapterListener.onAdFailed();
        idleFor(10);
        assertEquals("Cauly C1", shown());
        controller.release();
        assertEquals(0, container.getChildCount());
        // A full minute after release nothing comes back, so no rotation timer outlives it.
        idleFor(60000);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void fullPageAdsComeFirstAndNoOftenerThanTheInterval() throws IOException {
        ConfigProvider config = provider("ad=admob, aid=A1, impsec=30");
        AdController controller = new AdController();
        controller.start(activity, container, config, true);
        // With full page on, a dialog shows before any banner, and showing it sets the stamp.
        idleFor(10);
        AlertDialog fullPage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(fullPage.isShowing());
        assertTrue(AdController.lastShownTime > 0);
        fullPage.dismiss();
        // After the dialog is dismissed, the banner takes the container.
        idleFor(10);
        assertEquals("AdMob A1", shown());
        controller.release();

        ShadowDialog.reset();
        AdController again = new AdController();
        again.start(activity, container, config, true);
        // Within the 60 s interval, a new controller shows no dialog and goes straight to the
        // banner.
        idleFor(10);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("AdMob A1", shown());
        again.release();

        // Moving the stamp back by 61000 ms puts it past the 60000 ms interval, so the dialog
        // returns.
        AdController.lastShownTime -= 61000;
        AdController later = new AdController();
        later.start(activity, container, config, true);
        idleFor(10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        later.release();
    }

    @Test
    public void adsquareLoadsTellaZosPage() throws IOException {
        try (TellaZoServer server = new TellaZoServer()) {
            // The page unit fetches from the local server for this test.
            System.setProperty("tellazo.server", server.url());
            AdController controller = new AdController();
            controller.start(activity, container, provider("ad=adsquare, aid=T1, impsec=30"), false);
            idleFor(10);
            tellazo.siquis.TellaZo page = (tellazo.siquis.TellaZo) container.getChildAt(0);
            // The server records every unit id it is asked for; this waits for the fetch of T1.
            BrowseTest.waitFor(() -> server.apps.equals(java.util.List.of("T1")));
            assertFalse(page.isAdEmpty());
            // A filled page stays hidden until onPageFinished, and then it shows.
            assertEquals(View.GONE, page.getVisibility());
            shadowOf(page).getWebViewClient().onPageFinished(page, server.url());
            assertEquals(View.VISIBLE, page.getVisibility());
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "down", server.url());
            idleFor(10);
            // After a load error and one idle, the page loads a blank page instead.
            assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/item");
            // A link inside the page opens in a new activity instead of loading in the page.
            assertEquals("http://shop.example/item", shadowOf(activity).getNextStartedActivity().getDataString());
            controller.release();

            // A unit with no ad is not shown; the next unit's ad is no longer taken for empty.
            controller = new AdController();
            controller.start(activity, container, provider("ad=adsquare, aid=none, impsec=30"), false);
            idleFor(10);
            // For unit none the server has no ad, so the page goes empty and stays hidden after it
            // finishes loading.
            BrowseTest.waitFor(page::isAdEmpty);
            shadowOf(page).getWebViewClient().onPageFinished(page, server.url());
            idleFor(10);
            assertEquals(View.GONE, page.getVisibility());
            // The failure reloads the unit: its fetch ends before the next unit's starts.
            BrowseTest.waitFor(() -> server.apps.stream().filter("none"::equals).count() == 2 && page.isAdEmpty());
            controller.release();
            controller = new AdController();
            controller.start(activity, container, provider("ad=adsquare, aid=T2, impsec=30"), false);
            idleFor(10);
            // These checks still go through the page object found under the first controller.
            BrowseTest.waitFor(() -> server.apps.contains("T2") && !page.isAdEmpty());
            controller.release();
        } finally {
            // Points the property away from the closed server so that later tests do not reach it.
            System.setProperty("tellazo.server", "http://127.0.0.1:1");
        }
    }
}
