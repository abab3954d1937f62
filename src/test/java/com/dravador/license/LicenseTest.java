/*
 * Drives the shared license manager through each market type on a Robolectric activity, and reads
 * the refusal dialog each type shows once its delayed check has run. The manager is a singleton,
 * so setUp binds it to a new activity and a main-looper handler before every test, and tearDown
 * releases it and checks that no exit task is left. The listener test talks first to a local
 * license server and then to none. The last test covers reply parsing, parameter defaults and day
 * counts.
 */
package com.dravador.license;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.dravador.common.DateUtils;
import com.dravador.common.ParamMap;
import com.dravador.crypto.FileCrypto;
import com.dravador.crypto.TextEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.LicenseServer;

/**
 * Each refusal schedules the app's exit; release() cancels it before it can end the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private Activity activity;
    private Handler handler;
    private final DravaDorLicenseManager manager = DravaDorLicenseManager.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
        manager.init(activity, handler);
    }

    @After
    public void tearDown() {
        manager.release();
        assertFalse(handler.hasCallbacks(LicenseUtil.exitTask));
    }

    /** The refusal dialog, once the check has run (5 s after checkLicense unless told otherwise). */
    private String refusal() {
        // Advancing the clock runs the check; a refusal must both show its dialog and post the
        // exit task on this handler.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(handler.hasCallbacks(LicenseUtil.exitTask));
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void trialExpiresAfterItsDays() {
        manager.checkLicense(-1, ParamMap.create().put("intervalDays", 30).put("msDelayTime", 0L));
        // A fresh install inside its 30 days passes with no delay, and no dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Stores an install day 31 days back in yyyyMMdd form, in the preferences named after the
        // package; 31 is past the 30-day interval.
        String installed = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)));
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString("installedDate", installed).commit();
        manager.init(activity, handler);
        manager.checkLicense(-1, ParamMap.create().put("intervalDays", 30).put("msDelayTime", 0L));
        assertEquals("Sorry, it's expired.", refusal());
    }

    @Test
    public void tStoreRefuses() {
        // Each market test checks the first refusal. Where a service connection exists, the test
        // then binds it with null arguments and checks the second refusal.
        manager.checkLicense(1, ParamMap.create().put("AID", "OA00012345"));
        assertEquals("ARM 연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요.", refusal());
        // Bound, the market's service refuses too.
        new ArmServiceConnection(ArmManager.getInstance()).onServiceConnected(null, null);
        assertTrue(refusal().endsWith("(14)"));
    }

    @Test
    public void ozStoreRefuses() {
        manager.checkLicense(2, ParamMap.create().put("AID", "key"));
        assertEquals("OZ ARM 연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요.", refusal());
        new ArmServiceConnection2(OzStoreManager.getInstance()).onServiceConnected(null, null);
        assertEquals("사용권한을 확인할 수 없습니다. 다시 시도해 주세요.(0E)", refusal());
    }

    @Test
    public void ollehRefuses() {
        // Market 3 refuses even with null parameters.
        manager.checkLicense(3, null);
        assertEquals("초기화 실패(-4), Olleh 마켓 미설치", refusal());
    }

    @Test
    public void googleMarketRefuses() {
        manager.checkLicense(0, ParamMap.create());
        assertEquals("Sorry, you don't allowed to use this package.", refusal());
    }

    @Test
    public void anUnknownMarketIsRefused() {
        // An unrecognised type, here 7, gets its own refusal.
        manager.checkLicense(7, ParamMap.create());
        assertEquals("Unknown Market type. Please call service center.", refusal());
    }

    @Test
    public void theLicenceServerAnswersTheListener() throws Exception {
        // A one-element array lets the anonymous listener hand back whichever callback fires.
        final Object[] answer = new Object[1];
        LicenseListener listener = new LicenseListener() {
            @Override public void onErrorOccurred(LicenseErrorCode code) { answer[0] = code; }
            @Override public void onLicenseResult(GtcLicenseResult result) { answer[0] = result; }
            @Override public void onLicenseUpdate(GtcLicenseResult result) { answer[0] = result; }
        };
        try (LicenseServer server = new LicenseServer()) {
            System.setProperty("license.server", server.url());
            // Market 91 answers through the listener taken from its params, and waitFor polls
            // until a callback arrives.
            manager.checkLicense(91, ParamMap.create().put("gtcLicenseCallback", listener));
            waitFor(() -> answer[0] != null);
            // A reachable server answers with S_INVALID_APP_ID.
            assertEquals(LicenseErrorCode.S_INVALID_APP_ID, answer[0]);
        } finally {
            System.setProperty("license.server", "http://127.0.0.1:1");
        }
        answer[0] = null;
        // Once the server is closed and the property reset, the same check reports a failed
        // connection.
        manager.checkLicense(91, ParamMap.create().put("gtcLicenseCallback", listener));
        waitFor(() -> answer[0] != null);
        assertEquals(LicenseErrorCode.C_CONNECTION_FAILED, answer[0]);
    }

    @Test
    public void repliesParamsAndDays() {
        // The data value is encrypted with FileCrypto and then text-encoded, in the form a reply
        // carries it.
        String data = TextEncoder.encode(FileCrypto.encryptToBytes("check_result=100&check_date=20130102"));
        assertEquals("100", new GtcLicenseResult("version=1&data=" + data).getCheckResult());
        // Version 2 with data that holds no check_result gives 301, and version 1 with no data
        // gives 302.
        assertEquals("301", new GtcLicenseResult("version=2&data=" + TextEncoder.encode(FileCrypto.encryptToBytes("app_id=x")))
                .getCheckResult());
        assertEquals("302", new GtcLicenseResult("version=1").getCheckResult());

        ParamMap params = ParamMap.create().put("delay", 250L).put("days", 3).put("aid", "A");
        assertEquals(250L, params.getLong("delay"));
        // Missing keys fall back to a default: 5000 for a long, the given default for an int, and
        // an empty string for a string.
        assertEquals(5000L, params.getLong("none"));
        assertEquals(3, params.getInt("days", 0));
        assertEquals(9, params.getInt("none", 9));
        assertEquals("", params.getString("none"));
        assertEquals("A", params.getObject("aid"));

        // Counts days between yyyyMMdd strings, so a 31-day span gives 31; the dashed pair gives
        // -1.
        assertEquals(31, DateUtils.daysBetween("20121201", "20130101"));
        assertEquals(-1, DateUtils.daysBetween("2013-01-02", "2013-01-01"));
        // A zero interval is not reported as expired for this activity.
        assertFalse(LicenseUtil.isExpired(activity, 0));
    }
}
