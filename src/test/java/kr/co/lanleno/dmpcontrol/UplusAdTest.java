package kr.co.lanleno.dmpcontrol;

import static com.dravador.music.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dravador.ads.AdAdapter;
import com.dravador.ads.AdAdapterListener;
import com.dravador.ads.UplusAdapter;
import com.dravador.ads.AdRotationTest;
import com.dravador.common.AppConfig;

import java.io.IOException;
import java.time.Duration;

import kr.co.lanleno.dmpcontrol.action.DialAction;
import kr.co.lanleno.dmpcontrol.action.LaunchAction;
import kr.co.lanleno.dmpcontrol.action.LinkAction;
import kr.co.lanleno.dmpcontrol.action.ScheduleAction;
import kr.co.lanleno.dmpcontrol.action.ShowAction;
import kr.co.lanleno.dmpcontrol.display.BaseDisplay;
import kr.co.lanleno.dmpcontrol.main.AdBase;
import kr.co.lanleno.dmpcontrol.main.adContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.UplusAdServer;

@RunWith(RobolectricTestRunner.class)
public class UplusAdTest {
    private UplusAdServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Listener call counts for the current test; JUnit 4 makes a new instance for each test
     * method, so they always start at zero.
     */
    private int shown;
    private int failed;
    /**
     * Counts every result as shown, whatever loaded and interstitial say.
     */
    private final AdAdapterListener listener = new AdAdapterListener() {
        @Override public void onAdFailed() { failed++; }
        @Override public void onAdResult(AdAdapter adapter, boolean loaded, boolean interstitial) { shown++; }
    };

    @Before
    public void setUp() {
        // Started before the adapter is created, so uplus.server already names this server when
        // the first request is made.
        server = Host.startUplusServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
        // Resets uplus.server to a loopback address on port 1, so the closed server's address is
        // not left behind for code that reads the property later.
        System.setProperty("uplus.server", "http://127.0.0.1:1");
    }

    /**
     * Builds a version 5.1 config with one ad unit that names the uplus adapter, the slot as aid
     * and impsec=30 (30 s, which becomes adInterval 30000). It then initializes the adapter with
     * it. The new ad view is read as the container's first child, so callers clear the container
     * before a second request.
     */
    private LGUDMPAdView request(String slot) throws IOException {
        AppConfig config = AppConfig.load(AdRotationTest.configFile(activity, "conf_version:5.1\nadconf_ook: ad=uplus, aid=" + slot + ", impsec=30\n"));
        new UplusAdapter().initialize(activity, container, config.pickAdUnit(activity), listener, false);
        LGUDMPAdView view = (LGUDMPAdView) container.getChildAt(0);
        // The host app's choice of a close button, read when the reply is shown.
        view.setCloseButton(true);
        return view;
    }

    /**
     * Waits until the ad view has a container holding a child and takes that child as the ad's
     * WebView; the container is replaced on each load, so this is called again after a reload.
     */
    private static WebView page(LGUDMPAdView view) {
        waitFor(() -> view.adContainer != null && view.adContainer.getChildCount() > 0);
        return (WebView) view.adContainer.getChildAt(0);
    }

    /**
     * Moves Robolectric's main-looper clock forward and runs the delayed tasks that fall due,
     * without any real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Matches by prefix, because pings carry further query parameters; any ping this server has
     * recorded with that prefix satisfies it.
     */
    private void waitForPing(String prefix) {
        waitFor(() -> server.pings.stream().anyMatch(ping -> ping.startsWith(prefix)));
    }

    @Test
    public void anAdIsRequestedShownAndRefreshed() throws IOException {
        LGUDMPAdView view = request("banner");
        WebView page = page(view);
        // The slot name chooses the page served under /files.
        assertEquals(server.url() + "/files/banner.html", shadowOf(page).getLastLoadedUrl());
        // After a successful load the slot's error state is 0.
        assertEquals(0, AdErrorState.getInstance("banner").getError());
        assertEquals("device-7", activity.getSharedPreferences("lanleno", 0).getString("DeviceId", ""));
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand; the
        // ad is counted as shown only after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown);
        // impsec=30 in the config gives 30 × 1000 = 30000 ms.
        assertEquals(30000, view.adInterval);
        // 102 is the close button, which exists because setCloseButton(true) was called before the
        // reply was shown.
        assertTrue(view.adContainer.findViewById(102) != null);

        // Hidden, the ad goes; shown again, a new one is loaded.
        view.setVisibility(View.GONE);
        // Hiding the view drops its container at once.
        assertNull(view.adContainer);
        // A real second passes, because requests must be at least 1 s apart and Thread.sleep does
        // not move the looper clock.
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        view.setVisibility(View.VISIBLE);
        WebView again = page(view);
        shadowOf(again).getWebViewClient().onPageFinished(again, "");
        shadowOf(Looper.getMainLooper()).idle();

        // Shown in a visible window, the ad is refreshed after its interval (requests at least 1 s apart).
        final LGUDMPAdContainer first = view.adContainer;
        view.setVisibility(View.VISIBLE);
        // The window has to be reported visible, not only the view, before the refresh interval
        // runs.
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        // 31 s of looper time passes the 30 s interval, and the new container is then polled for
        // because the reload is asynchronous.
        idleFor(31000);
        waitFor(() -> view.adContainer != first);
        // None of the three loads in this test may have failed.
        assertEquals(0, failed);
    }

    @Test
    public void failuresAreReportedAndKeptPerSlot() throws IOException {
        // Every request in this test fails, so the shared count grows by one per slot. Each slot
        // keeps its own error code: 4, 8, 1 and 5 in turn.
        request("status310");
        waitFor(() -> failed == 1);
        assertEquals(4, AdErrorState.getInstance("status310").getError());
        // Cleared so that the next request's view becomes the container's first child again.
        container.removeAllViews();
        request("status500");
        waitFor(() -> failed == 2);
        assertEquals(8, AdErrorState.getInstance("status500").getError());
        container.removeAllViews();
        request("nosuchslot");
        waitFor(() -> failed == 3);
        assertEquals(1, AdErrorState.getInstance("nosuchslot").getError());
        container.removeAllViews();
        request("status204");
        waitFor(() -> failed == 4);
        assertEquals(5, AdErrorState.getInstance("status204").getError());
        // Called directly with a null first argument for slot "empty", requestAd gives null.
        assertNull(AdRequester.requestAd(null, "empty", false, ""));
        // The later failures left status310's code at 4, so error state is kept per slot and not
        // as a single last error.
        assertEquals(4, AdErrorState.getInstance("status310").getError());
    }

    @Test
    public void aTapOpensTheLandingPageAndPingsTheClick() throws IOException {
        LGUDMPAdView view = request("banner");
        WebView page = page(view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the container a 320 by 50 frame, so the tap at 10,10 falls inside it.
        view.adContainer.layout(0, 0, 320, 50);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LGUDMPActivity.class.getName(), landing.getComponent().getClassName());
        LGUDMPActivity screen = Robolectric.buildActivity(LGUDMPActivity.class, landing).setup().get();
        WebView landingPage = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(server.url() + "/files/landing.html", shadowOf(landingPage).getLastLoadedUrl());
        // The page's confirm() is answered (as cancelled) when its dialog is dismissed with back.
        JsResult confirm = new JsResult(result -> { });
        shadowOf(landingPage).getWebChromeClient().onJsConfirm(landingPage, "", "Leave?", confirm);
        // Closing the dialog with back, not with a button, has to cancel the page's confirm.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        // The click ping arrives asynchronously, so it is polled for before the ad item's clicked
        // flag is checked.
        waitForPing("/log/click?slot=banner");
        assertTrue(view.adContainer.getAdItem().isClicked());
    }

    private static adContent content(String json) throws Exception {
        return adContent.fromJson(new JSONObject(json));
    }

    @Test
    public void eachLandingTypeActs() throws Exception {
        // A lower-case "vp" still gives a ShowAction, while unknown types such as ZZ and XX give
        // null.
        assertTrue(AdBase.createLandingPage(content("{\"landingType\":\"UL\"}")) instanceof LaunchAction);
        assertTrue(AdBase.createLandingPage(content("{\"landingType\":\"vp\"}")) instanceof ShowAction);
        assertNull(AdBase.createLandingPage(content("{\"landingType\":\"ZZ\"}")));
        assertNull(AdBase.createLandingPage(content("{\"landingType\":\"XX\"}")));

        View anchor = new View(activity);
        // The url becomes the data of the started intent unchanged.
        new LinkAction(content("{\"url\":\"http://shop.example/item\"}")).performAction(anchor);
        assertEquals("http://shop.example/item", shadowOf(activity).getNextStartedActivity().getDataString());

        DialAction dialAction = new DialAction(content("{\"landingType\":\"CN\",\"url\":\"0212345678\",\"logUrl2\":\""
                + server.url() + "/log/convert?type=CN\"}"));
        // With no owner the action has no ad to pause, and the dial must still work.
        dialAction.setOwner(null);
        dialAction.performAction(anchor);
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting starts ACTION_DIAL with "tel:" put before the url, so "0212345678" becomes
        // "tel:0212345678", and logUrl2 is pinged.
        dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
        waitForPing("/log/convert?type=CN");

        // The ad paused under each dialog resumes however the dialog ends, even with no dialer.
        LGUDMPAdView banner = request("banner");
        page(banner);
        BaseDisplay owner = banner.adContainer.getController();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent nothing resolves, as on a device with no dialer.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialAction.setOwner(owner);
        dialAction.performAction(anchor);
        // The owner's ad stays paused while the dialog is up.
        assertTrue(owner.isPaused());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // It resumes even though the dial intent found no activity.
        assertFalse(owner.isPaused());
        // A dateTime that is not a number leaves the owner unpaused.
        ScheduleAction undated = new ScheduleAction(content("{\"dateTime\":\"soon\"}"));
        undated.setOwner(owner);
        undated.performAction(anchor);
        assertFalse(owner.isPaused());

        // "201301021530" gives month 1, day 2, 15:30, which the dialog shows after the title.
        ScheduleAction scheduleAction = new ScheduleAction(content("{\"dateTime\":\"201301021530\",\"schTitle\":\"Concert\"}"));
        scheduleAction.setOwner(owner);
        scheduleAction.performAction(anchor);
        AlertDialog schedule = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(schedule.isShowing());
        assertTrue(shadowOf(schedule).getMessage().toString().startsWith("Concert\n1월 2일 15시 30분"));
        assertTrue(owner.isPaused());
        schedule.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(owner.isPaused());

        // The JSON gives interval as the string "5" and has no autoShow field.
        AdElement popup = AdElement.create("p", "", false, "{\"ads\":{\"ad\":{\"slotID\":\"p\",\"interval\":\"5\",\"contents\":"
                + "[{\"type\":\"HTML\",\"dpType\":\"E\",\"landingType\":\"DN\",\"banner\":\"b\"}]}}}");
        assertEquals("p", popup.getSlotId());
        assertEquals(5, popup.getInterval());
        // With no autoShow in the JSON, getAutoShow gives -1.
        assertEquals(-1, popup.getAutoShow());
    }

    @Test
    public void videoAdsWarnPlayAndPingThePlayTime() throws Exception {
        // Two sources, urlWF and url3G; which one is played depends on the network type the
        // activity reads.
        adContent video = content("{\"type\":\"VIDEO\",\"landingType\":\"VP\",\"urlWF\":\"" + server.url() + "/files/wifi.mp4\","
                + "\"url3G\":\"" + server.url() + "/files/mobile.mp4\",\"logUrl2\":\"" + server.url() + "/log/play?slot=v\","
                + "\"icon\":{\"banner\":\"" + server.url() + "/files/banner.png\",\"begin\":\"1\",\"dpTime\":\"2\",\"url\":\"http://icon.example\"}}");
        Intent intent = new Intent(activity, LGUDMPActivity.class).putExtra("item", video).putExtra("landing_type", 1);
        org.robolectric.android.controller.ActivityController<LGUDMPActivity> controller =
                Robolectric.buildActivity(LGUDMPActivity.class, intent).setup();
        LGUDMPActivity screen = controller.get();
        // Setup first shows a warning that mentions 3G, and the player is checked only after it
        // has been accepted.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("3G"));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView player = (VideoView) screen.videoRef.get();
        // A network type of 0 expects the Wi-Fi file; any other value expects the mobile file.
        String expected = LogUtils.getNetworkType(screen) == 0 ? "/files/wifi.mp4" : "/files/mobile.mp4";
        assertEquals(server.url() + expected, shadowOf(player).getVideoURIString());
        // Set directly because Robolectric's VideoView plays nothing; the ping is only matched up
        // to playTime=, so the 7 itself is not checked.
        screen.playedSeconds = 7;
        screen.findViewById(102).performClick();
        assertTrue(screen.isFinishing());
        // Runs the rest of the lifecycle before waiting for the play-time ping.
        controller.pause().stop().destroy();
        waitForPing("/log/play?slot=v&playTime=");
    }

    @Test
    public void theCloseButtonHidesTheAdAndFullPageAdsCloseThemselves() throws IOException {
        LGUDMPAdView view = request("banner");
        WebView page = page(view);
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The close button hides the ad view and drops its container.
        view.findViewById(102).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.adContainer);

        container.removeAllViews();
        LGUDMPAdView full = request("full");
        page(full);
        // Slot full's first delay is 3000 ms; once startTimer runs, 3100 ms of looper time passes
        // it and the ad closes itself.
        assertEquals(3000, full.adContainer.getController().getDelay(0));
        full.adContainer.startTimer();
        idleFor(3100);
        assertEquals(View.GONE, full.getVisibility());
    }
}
