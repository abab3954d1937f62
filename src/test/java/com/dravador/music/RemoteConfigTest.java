/*
 * Tests for the remote configuration: RemoteConfigFetcher downloads from the server named in the
 * config.server system property, the app keeps the result behind getConfig, and AppConfig.load
 * parses a stored file. Config text is prepared by the ad tests' file helper, then either served
 * by ConfigServer or by a raw socket that cuts the reply short. Every change to the property is
 * undone in a finally block, which points it at port 1 on loopback, where nothing is expected to
 * answer.
 */
package com.dravador.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dravador.common.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    /**
     * Reuses the ad tests' helper so config text here is prepared the same way as there; the
     * returned file is either served or passed straight to AppConfig.load.
     */
    private File config(String text) throws IOException {
        return com.dravador.ads.AdRotationTest.configFile(app, text);
    }

    /**
     * The fetcher is a thread, so join waits until its download and any work it posts to the main
     * thread are queued; the idle after it then runs that work, such as showing the update dialog.
     */
    private void fetch() throws InterruptedException {
        RemoteConfigFetcher fetcher = new RemoteConfigFetcher(app);
        fetcher.start();
        fetcher.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configurationIsFetchedKeptAndOffersTheUpdate() throws Exception {
        // conf_version 5.1 is accepted, unlike 5.0 below. Update version 9.9 is newer than the
        // installed app, so an offer dialog is expected, and the only ad entry names cauly.
        File file = config("conf_version:5.1\nupdate: version=9.9, url=http://update.example/app\n"
                + "adconf_ook: ad=cauly, aid=C9, impsec=15\n");
        MusicBrowserActivity activity = Robolectric.buildActivity(MusicBrowserActivity.class).setup().get();
        // Takes the activity start the browser makes during setup off the queue, so the next read
        // sees only the update intent.
        shadowOf(activity).getNextStartedActivity();
        try (ConfigServer server = new ConfigServer(file)) {
            System.setProperty("config.server", server.url());
            fetch();
        } finally {
            System.setProperty("config.server", "http://127.0.0.1:1");
        }
        assertEquals("cauly", app.getConfig().pickAdUnit(app).network);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://update.example/app", update.getDataString());

        // Clearing the live config and fetching again with no server reachable must still bring
        // back cauly unit C9 from what the first fetch kept. A new browser then adds no dialog, so
        // the latest one is still the first offer.
        app.applyRemoteConfig(null);
        fetch();
        assertEquals("C9", app.getConfig().pickAdUnit(app).unitId);
        Robolectric.buildActivity(MusicBrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void brokenOrMissingConfigurationLeavesTheDefaults() throws Exception {
        // Unreadable content in RemoteConf.tmp plus a fetch that reaches no server leave the
        // defaults: admob and a 180 s full-page rate. Loading a file that does not exist returns
        // null.
        Files.write(new File(app.getFilesDir(), "RemoteConf.tmp").toPath(), "not encrypted at all".getBytes());
        fetch();
        assertEquals("admob", app.getConfig().pickAdUnit(app).network);
        assertEquals(180, app.getConfig().getFullpageImpRateSec());
        assertNull(AppConfig.load(new File(app.getFilesDir(), "none")));

        // A download cut short leaves nothing that a later start would load.
        byte[] whole = Files.readAllBytes(config("conf_version:5.1\nadconf_ook: ad=cauly, aid=C9, impsec=15\n# "
                + "x".repeat(100) + "\n").toPath());
        // Port 0 picks a free loopback port. The thread reads the request once, announces a single
        // chunk of the full length in hex and sends all but the last 16 bytes before closing; a
        // 200-byte file is announced as c8 but only 184 bytes arrive. The partial body must not
        // replace the admob default.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    client.getOutputStream().write(String.format("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n%x\r\n",
                            whole.length).getBytes());
                    client.getOutputStream().write(whole, 0, whole.length - 16);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            System.setProperty("config.server", "http://127.0.0.1:" + socket.getLocalPort());
            fetch();
        } finally {
            System.setProperty("config.server", "http://127.0.0.1:1");
        }
        assertEquals("admob", app.getConfig().pickAdUnit(app).network);
    }

    @Test
    public void linesVersionAndRoundRobinRules() throws Exception {
        // A conf_version of 5.0 makes load return null for the whole file, not only skip that
        // line.
        assertNull(AppConfig.load(config("conf_version:5.0\nadconf_kor: ad=cauly, aid=C1, impsec=5\n")));
        // Shows the line rules. Lines starting with # and lines without a colon are skipped, an
        // empty update line is ignored, and the option sets the full-page rate to 45. Entries with
        // an empty aid or impsec 0 are dropped, and the key matches without regard to case, so
        // ADCONF_KOR counts. Version 1.0 is not newer than the installed app, yet its url is still
        // kept.
        AppConfig config = AppConfig.load(config("# comment\nconf_version: 5.1\nno separator here\nupdate:\n"
                + "option: ad_fullpage_imp_rate_sec=45\nadconf_kor: ad=admob, aid=A, impsec=5\n"
                + "adconf_kor: ad=cauly, aid=, impsec=5\nadconf_kor: ad=cauly, aid=C, impsec=0\nADCONF_KOR: ad=adpost, aid=P, impsec=7\n"
                + "update: version=1.0, url=http://same.example\n"));
        assertNotNull(config);
        assertEquals(45, config.getFullpageImpRateSec());
        assertFalse(config.hasUpdate(app));
        assertEquals("http://same.example", config.getUpdateUrl());
        // Under the Korean locale, the two remaining kor entries alternate in turn, A (5 s) then P
        // (7 s): A, P, A, and the fourth pick is P with 7 s. Once the locale is restored, no kor
        // entry applies and the admob default is returned.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("A", config.pickAdUnit(app).unitId);
            assertEquals("P", config.pickAdUnit(app).unitId);
            assertEquals("A", config.pickAdUnit(app).unitId);
            assertEquals(7, config.pickAdUnit(app).impressionSec);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("admob", config.pickAdUnit(app).network);
        // Version 1.1 is newer than the installed one. After the installed version becomes 1.9,
        // 1.10 still counts as newer, so parts are compared as numbers (10 > 9), not as decimals
        // or text.
        assertTrue(AppConfig.load(config("conf_version:5.1\nupdate: version=1.1, url=u\n")).hasUpdate(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        assertTrue(AppConfig.load(config("conf_version:5.1\nupdate: version=1.10, url=u\n")).hasUpdate(app));
    }
}
