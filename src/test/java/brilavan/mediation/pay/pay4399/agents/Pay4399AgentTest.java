/*
 * Robolectric tests of Pay4399Agent start-up, driven by application meta-data. setUp installs a
 * Bundle as the app's metaData so the tests can add a game key and an "mm_channel_login" value
 * before init. startWithSwitch runs init, finds the background thread that runs code of a nested
 * class of the agent, waits for it, and returns how long that took. The tests check the config and
 * activity handed to OperateCenter and the SDK version the agent reports. They check that thread's
 * duration for switch values "1", "0" and absent.
 */
package brilavan.mediation.pay.pay4399.agents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;

import com.brilavan.core.kinetic.api.CoreManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Pay4399AgentTest {
    private Application app;
    private Activity activity;
    /**
     * The same Bundle object is set as application metaData, so strings put into it later are what
     * the agent reads.
     */
    private final Bundle meta = new Bundle();
    private final OperateCenter center = OperateCenter.getInstance();
    private final Pay4399Agent agent = new Pay4399Agent();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
    }

    // Starts the agent with a game key and the given login switch; returns the switch thread's run time.
    private long startWithSwitch(String login) throws Exception {
        meta.putString("4399_game_key", "key-1");
        if (login != null) {
            meta.putString("mm_channel_login", login);
        }
        long start = System.currentTimeMillis();
        assertTrue(agent.init(app));
        // Waits at most 15 s; the duration bounds the tests assert are measured around this join.
        switchThread().join(15000);
        long took = System.currentTimeMillis() - start;
        // Runs work the thread posted to the main looper before the caller asserts on the config.
        shadowOf(Looper.getMainLooper()).idle();
        return took;
    }

    /**
     * Polls up to 200 times at 10 ms intervals, about 2 s, for any thread whose stack has a frame
     * from an inner or anonymous class of the agent.
     */
    private static Thread switchThread() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement s : e.getValue()) {
                    if (s.getClassName().startsWith(Pay4399Agent.class.getName() + "$")) {
                        return e.getKey();
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no login switch thread");
    }

    @Test
    public void appAgentAndAgentStartAsTheFrameworkStartsThem() throws Exception {
        Pay4399ApplicationAgent appAgent = new Pay4399ApplicationAgent();
        appAgent.attachBaseContext(app, app);
        appAgent.onCreate(app);
        assertTrue(appAgent.isInitFinished());

        // Switches the device to landscape before init, so the config must pick up
        // ORIENTATION_LANDSCAPE.
        RuntimeEnvironment.setQualifiers("+land");
        OperateCenterConfig before = center.getConfig();
        // No game key is present yet, so init returns false, leaves the config object untouched
        // and reports an empty SDK version.
        assertFalse(agent.init(app));
        assertSame(before, center.getConfig());
        assertEquals("", agent.getSdkVersion());

        assertTrue(startWithSwitch("1") < 6000);
        assertEquals("key-1", center.getConfig().getGameKey());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, center.getConfig().getOrientation());
        assertSame(activity, center.getActivity());
        assertEquals(OperateCenter.getVersion(), agent.getSdkVersion());
    }

    @Test
    public void switchZeroStopsAfterOneAsk() throws Exception {
        assertTrue(startWithSwitch("0") < 6000);
        assertNotSame(activity, center.getActivity());
    }

    @Test
    public void unknownSwitchIsAskedThreeTimesThreeSecondsApart() throws Exception {
        long took = startWithSwitch(null);
        // A window of 9 to 12 s fits the three asks three seconds apart that the test name gives;
        // switches "1" and "0" finish in under 6 s.
        assertTrue(took >= 9000 && took < 12000);
        assertNotSame(activity, center.getActivity());
    }
}
