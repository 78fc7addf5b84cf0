/*
 * Robolectric tests of Ad4399Manager's loading, opening and closing for each ad type. A callback
 * registered with ADManager records every status change, open result, click and native load as
 * "name event", and expect compares that list and clears it. fresh clears the manager's and the
 * initializer's singletons, so each test starts uninitialised. online swaps the active network,
 * and idleFor moves the clock so the retry and display timers fire. Ads open into the activity's
 * content view, and top() returns the newest one there.
 */
package com.ad.ad4399;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.kinetic.api.CoreManager;
import com.libAD.ad4399.R;
import com.libAD.ad4399.widget.HVScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// The adapter's own time gates read System.currentTimeMillis: instrumenting its package puts
// them on Robolectric's clock, which idleFor moves.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ad.ad4399")
public class Ad4399ManagerTest {
    /**
     * Collects events until expect clears them, so each expect sees only what happened since the
     * last one.
     */
    private final List<String> events = new ArrayList<>();
    private final ADManager.ADParamCallback recorder = new ADManager.ADParamCallback() {
        @Override
        public void onStatusChanged(ADParam p, int status) {
            // Any status other than LoadSuccess and Closed is logged as LoadFail.
            log(p, status == ADParam.ADItemStaus_LoadSuccess ? "LoadSuccess" : status == ADParam.ADItemStaus_Closed ? "Closed" : "LoadFail");
        }

        @Override
        public void onOpenResult(ADParam p, ADDefine.ADResult result, ADError error) {
            // A failure appends the error code; code -13 logs "openFail-13".
            log(p, result == ADDefine.ADResult.SUCCESS ? "openSuccess" : "openFail" + error.getCode());
        }

        @Override
        public void onClicked(ADParam p) {
            log(p, "clicked");
        }

        @Override
        public void onNativeLoaded(ADParam p) {
            log(p, "native");
        }
    };
    private Activity activity;
    private ADContainer container;
    private Ad4399Manager manager;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
        container = new ADContainer(activity);
        // Keeps the original network so that online(true) can restore it.
        network = connectivity().getActiveNetworkInfo();
        ADManager.getInstance().addADParamCallback(recorder);
        // The clock starts at 100 ms; the gates count from 0.
        idleFor(1000);
        // Builds the manager after the clock has moved.
        fresh();
    }

    @After
    public void tearDown() {
        ADManager.getInstance().removeADParamCallback(recorder);
    }

    private void fresh() throws Exception {
        // Both singletons are cleared, the initializer's through reflection because its field is
        // private, so getInstance builds a new manager and a new initializer.
        Ad4399Manager.instance = null;
        Field field = Ad4399Initializer.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        manager = Ad4399Manager.getInstance();
        manager.checkReady(activity);
    }

    private void log(ADParam p, String event) {
        events.add(p.getValue("name") + " " + event);
    }

    private void expect(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    /**
     * Extra values come in key/value pairs. For example, param("a", "natPlaque", "width", "0")
     * yields name "a", type "natPlaque", code "code-natPlaque" and width "0".
     */
    private ADParam param(String name, String type, String... more) {
        HashMap<String, String> values = new HashMap<>();
        values.put("name", name);
        values.put("type", type);
        values.put("code", "code-" + type);
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return new ADParam(values);
    }

    private void init() {
        // Idles after initialising so results posted to the main looper are recorded.
        manager.initFromSource(new ADSourceParam("app"));
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        // A null active network is how the tests model being offline.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * The most recently added child of the content view, which is where ads are attached.
     */
    private View top() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    // The ad-union stand-in's placeholder: a label, then its "Close" button.
    private void pressClose(View ad) {
        ((ViewGroup) ad).getChildAt(1).performClick();
        idle();
    }

    /**
     * Sends a DOWN and then an UP at the same point through normal dispatch, so the box's views
     * decide who gets the tap.
     */
    private void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    @Test
    public void loadsBeforeInitAreReplayedInOrderOnSuccess() {
        manager.loadAD(param("a", "plaque"));
        manager.loadAD(param("b", "video"));
        idle();
        // Loads made before init report nothing.
        expect();
        init();
        // After init succeeds, both queued loads report in the order they were made.
        expect("a LoadSuccess", "b LoadSuccess");
    }

    @Test
    public void failedInitIsRetriedAfter80sAtMostFiveTimes() throws Exception {
        online(false);
        manager.loadAD(param("a", "plaque"));
        init();
        // Offline until 79 s; the retry at 80 s finds the network back, and the queued load
        // succeeds.
        idleFor(79_000);
        online(true);
        idleFor(1000);
        expect("a LoadSuccess");

        fresh();
        online(false);
        manager.loadAD(param("b", "plaque"));
        init();
        // All five retries run offline; three more periods online bring nothing, so no sixth retry
        // is made.
        idleFor(5 * 80_000);
        online(true);
        idleFor(3 * 80_000);
        expect();
    }

    @Test
    public void splashOpenedBeforeInitShowsOnlyIfInitSucceedsWithin2s() throws Exception {
        online(false);
        // Opened before init while offline; even after the network returns and 80 s pass, no
        // splash appears and none is ready.
        manager.openSplash("pos", "app", null, null);
        idle();
        online(true);
        idleFor(80_000);
        assertNull(activity.findViewById(R.id.ad4399_splash_layout));
        assertFalse(manager.isSplashReady());

        fresh();
        // Online, the splash shows in splash_container at once and closes itself after 3 s.
        manager.openSplash("pos", "app", null, null);
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
        assertTrue(manager.isSplashReady());
        idleFor(3000);
        assertNull(activity.findViewById(R.id.ad4399_splash_layout));
    }

    @Test
    public void splashInContainerReportsSuccessAndClosed() {
        manager.openAD(param("s", "splash"), container);
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
        assertTrue(manager.isSplashReady());
        idleFor(3000);
        // One open result, then Closed when the splash times out.
        expect("s openSuccess", "s Closed");
        assertNull(activity.findViewById(R.id.ad4399_splash_layout));

        // A splash opened while one shows takes over its layout.
        manager.openAD(param("t", "splash"), container);
        idle();
        // Only "u" reports, so the earlier "t" leaves no events.
        manager.openAD(param("u", "splash"), container);
        idle();
        idleFor(3000);
        expect("u openSuccess", "u Closed");
        assertNull(activity.findViewById(R.id.ad4399_splash_layout));
    }

    // In an activity that is never shown, the splash gets no exposure.
    private ADContainer unshown() {
        // The activity is created but never started or resumed.
        return new ADContainer(Robolectric.buildActivity(Activity.class).create().get());
    }

    @Test
    public void splashWithoutExposureFails() {
        ADContainer unshown = unshown();
        manager.openAD(param("s", "splash"), unshown);
        idle();
        // Closing a splash that was never exposed fails it with -13 and then reports Closed.
        pressClose(((ViewGroup) unshown.getActivity().findViewById(R.id.splash_container)).getChildAt(0));
        expect("s openFail-13", "s Closed");
        assertFalse(manager.isSplashReady());

        manager.openAD(param("t", "splash"), unshown());
        // Left alone, the unexposed splash fails with -15 at exactly 5000 ms, not earlier.
        idleFor(4900);
        expect();
        idleFor(100);
        expect("t openFail-15", "t Closed");
    }

    @Test
    public void bannerAttachesBottomCentreAndCloses() {
        init();
        ADParam b = param("b", "banner");
        manager.loadAD(b);
        manager.openAD(b, container);
        idle();
        expect("b LoadSuccess", "b openSuccess");
        ViewGroup frame = (ViewGroup) top();
        // The banner's frame sits at bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        View ad = frame.getChildAt(0);
        manager.closeAD(b);
        expect("b Closed");
        // closeAD detaches the banner view.
        assertNull(ad.getParent());

        online(false);
        manager.openAD(param("c", "banner"), container);
        // Offline, opening a banner fails at once, without idling.
        expect("c openFail");
    }

    @Test
    public void plaqueShowsClosesThenLoadsTheWaitingOne() {
        init();
        ADParam a = param("a", "plaque");
        manager.loadAD(a);
        idle();
        manager.loadAD(param("b", "plaque"));
        // The second plaque waits even after 2 s while the first is held.
        idleFor(2000);
        expect("a LoadSuccess");
        manager.openAD(a, container);
        pressClose(top());
        // Closing the shown plaque lets the waiting one load.
        expect("a openSuccess", "a Closed", "b LoadSuccess");
    }

    @Test
    public void plaqueOpenWithNothingLoadedFailsItAndTheWaitingLoads() {
        init();
        manager.loadAD(param("a", "plaque"));
        ADParam b = param("b", "plaque");
        manager.loadAD(b);
        manager.openAD(b, container);
        idle();
        // Opening a plaque that has not loaded fails both its load and its open, and then the
        // other one loads.
        expect("b LoadFail", "b openFail", "a LoadSuccess");
    }

    @Test
    public void videoPlaysThenLoadsTheOneMadeWhileBusy() {
        init();
        ADParam a = param("a", "video");
        manager.loadAD(a);
        manager.loadAD(param("b", "video"));
        idle();
        expect("a LoadSuccess");
        manager.openAD(a, container);
        idle();
        pressClose(top());
        expect("a openSuccess", "a Closed", "b LoadSuccess");
        manager.openAD(param("c", "video"), container);
        // An ad that was never loaded fails to open.
        expect("c openFail");
    }

    @Test
    public void plaqueVideoOpensOnlyWhenReady() {
        init();
        ADParam v = param("v", "plaqueVideo");
        manager.loadAD(v);
        manager.openAD(v, container);
        idle();
        // Opening before the load completes fails, and the load still succeeds afterwards.
        expect("v openFail", "v LoadSuccess");
        manager.openAD(v, container);
        idle();
        pressClose(top());
        expect("v openSuccess", "v Closed");
    }

    @Test
    public void natBannerShows50dpAtBottomAndCloses() {
        init();
        ADParam n = param("n", "natBanner");
        manager.loadAD(n);
        idle();
        manager.openAD(n, container);
        idleFor(1000);
        // The native load is reported before LoadSuccess, and both come before the open result.
        expect("n native", "n LoadSuccess", "n openSuccess");
        View banner = top();
        assertEquals(R.id.native_ad_container, banner.getId());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The height is 50 dp converted to pixels and rounded.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), lp.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        manager.closeAD(n);
        // Closing reports openSuccess again before Closed.
        expect("n openSuccess", "n Closed");
        assertNull(banner.getParent());
    }

    @Test
    public void natPlaqueShowsCentredBoxAndLoadsTheWaitingOneOnClose() {
        init();
        ADParam a = param("a", "natPlaque", "width", "0", "height", "0");
        manager.loadAD(a);
        idle();
        manager.loadAD(param("b", "natPlaque"));
        manager.openAD(a, container);
        idleFor(1000);
        expect("a native", "a LoadSuccess");
        View box = (View) activity.findViewById(R.id.img_close).getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The box is 90% of the shorter screen side, and its height is 4/5 of that; for 320x470,
        // the sizes are 288 and 230.
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 9 / 10;
        assertEquals(side, lp.width);
        assertEquals(side * 4 / 5, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        // The ad lies beneath the title, description and close image, and a tap in the box reaches it.
        assertTrue(((ViewGroup) box).getChildAt(0) instanceof HVScrollView);
        // The scroll view fills the box's width inside the padding.
        assertEquals(box.getWidth() - box.getPaddingLeft() - box.getPaddingRight(), ((ViewGroup) box).getChildAt(0).getWidth());
        tap(box, box.getWidth() / 2f, box.getHeight() / 2f);
        // A tap in the middle reaches the ad as a click.
        expect("a clicked");
        View close = activity.findViewById(R.id.img_close);
        tap(box, close.getX() + close.getWidth() / 2f, close.getY() + close.getHeight() / 2f);
        // A tap on the close image closes the ad, and the waiting one then loads.
        expect("a openSuccess", "a Closed", "b native", "b LoadSuccess");
        assertNull(activity.findViewById(R.id.img_close));
    }

    @Test
    public void msgLoadsOpensAsPlaqueOrBannerAndWaitsWhileOneIsHeld() {
        init();
        // The same type opens as a plaque or a banner depending on openType.
        ADParam m = param("m", "msg", "openType", "plaque", "width", "0", "height", "0");
        ADParam n = param("n", "msg", "openType", "banner");
        manager.loadAD(m);
        idle();
        manager.loadAD(n);
        manager.openAD(m, container);
        idleFor(1000);
        expect("m native", "m LoadSuccess", "m openSuccess");
        activity.findViewById(R.id.img_close).performClick();
        idle();
        // While m is held, n waits; closing m lets n load.
        expect("m openSuccess", "m Closed", "n native", "n LoadSuccess");
        manager.openAD(n, container);
        // A banner-type msg is shown in native_ad_container.
        assertEquals(R.id.native_ad_container, top().getId());
        expect("n openSuccess");
    }

    @Test
    public void yuansShowsInMsgViewClosedByItsControl() {
        init();
        ADParam y = param("y", "yuans");
        manager.loadAD(y);
        idle();
        manager.openAD(y, container);
        idleFor(1000);
        expect("y native", "y LoadSuccess", "y openSuccess");
        View view = top();
        // yuans is shown in a NativeMsgView, and its close control detaches it.
        assertTrue(view instanceof NativeMsgView);
        pressClose(view);
        expect("y openSuccess", "y Closed");
        assertNull(view.getParent());
    }
}
