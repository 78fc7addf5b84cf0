/*
 * Drives the pay agent, the ad adapter, the user-center dialogs and the status monitor in turn
 * against one Robolectric Activity, and prints what each step produces. run puts the game key and
 * login switch into the app's metadata first, so any later read of the metadata sees them. It then
 * builds the Activity and hands it to the core manager, and pay waits until the operate center
 * holds that same Activity. pay must run before userCenter, whose dialogs use the operate center
 * that pay configured. Time moves in two ways: idleFor advances the main looper's clock for the ad
 * adapter's time gates, and waitFor sleeps in real time for other threads while draining the
 * looper each round.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import accountserver.AccountServer;
import brilavan.mediation.pay.pay4399.agents.Pay4399Agent;
import brilavan.mediation.pay.pay4399.agents.Pay4399ApplicationAgent;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.person.OauthUrlHelper;
import cn.m4399.operate.extension.person.PersonalSettingDialog;
import com.ad.ad4399.Ad4399Manager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.libAD.ad4399.R;
import ms.bd.core.StatusMonitor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// The start (`mvn -B test -Dtest=Start`): plays the hosts, the mediation framework and a game, and
// prints what each job gives back. The ad adapter's time gates go on Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ad.ad4399")
public class Start {
    /**
     * Events per ad, keyed by the ADParam the ad was loaded with; report needs the param to be put
     * here first, as the ad loop does before loadAD, or get returns null.
     */
    private final Map<ADParam, List<String>> reports = new HashMap<>();
    /**
     * Set once in run and shared by every step: the operate center check, the ad container, the
     * close-control lookup and the dialogs all use it.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // The metadata goes onto the package info before any agent starts, so whatever reads the
        // app's metadata later sees these values.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("4399_game_key", "example-game-key");
        meta.putString("mm_channel_login", "1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        // setup() takes the Activity through create, start and resume, so it is live when it is
        // handed on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setActivity(activity);
        pay(app);
        ads();
        userCenter();
        monitor(app);
    }

    private void pay(Application app) throws Exception {
        Pay4399ApplicationAgent appAgent = new Pay4399ApplicationAgent();
        appAgent.attachBaseContext(app, app);
        appAgent.onCreate(app);
        Pay4399Agent agent = new Pay4399Agent();
        // started is only printed; the wait below is what ensures the operate center is up.
        boolean started = agent.init(app);
        // The agent reads the login switch after 3 s, then starts the operate center on the main thread.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return OperateCenter.getInstance().getActivity() == activity;
            }
        });
        System.out.println("pay: app agent init finished " + appAgent.isInitFinished() + ", init " + started
                + ", login switch " + MmChnlManager.getCLogin() + ", operate center started "
                + (OperateCenter.getInstance().getActivity() == activity) + ", sdk version " + agent.getSdkVersion());
    }

    private void ads() {
        // One callback serves every ad and files each event under its ADParam; any status other
        // than LoadSuccess or Closed is recorded as LoadFail, and a failed open records the
        // error's code.
        ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
            public void onStatusChanged(ADParam p, int status) {
                report(p, status == ADParam.ADItemStaus_LoadSuccess ? "LoadSuccess"
                        : status == ADParam.ADItemStaus_Closed ? "Closed" : "LoadFail");
            }

            public void onOpenResult(ADParam p, ADDefine.ADResult result, ADError error) {
                report(p, result == ADDefine.ADResult.SUCCESS ? "openSuccess" : "openFail " + error.getCode());
            }

            public void onClicked(ADParam p) {
                report(p, "clicked");
            }

            public void onNativeLoaded(ADParam p) {
                report(p, "nativeLoaded");
            }
        });
        // Robolectric's clock starts at 100 ms; the adapter's gates count from 0.
        idleFor(1000);
        // With the clock now at 1100 ms, the ready check and init run, and the next second of
        // idling lets the init settle before the first load.
        Ad4399Manager manager = Ad4399Manager.getInstance();
        manager.checkReady(activity);
        manager.initFromSource(new ADSourceParam("example-app"));
        idleFor(1000);
        ADContainer container = new ADContainer(activity);
        // A name of the form "x as y" loads type x opened as y: "msg as plaque" gives type msg,
        // code example-msg and openType plaque, while "banner" gives type banner and an empty
        // openType.
        for (String name : new String[]{"splash", "banner", "plaque", "video", "plaqueVideo", "natBanner",
                "natPlaque", "msg as plaque", "msg as banner", "yuans"}) {
            String[] ad = name.split(" as ");
            HashMap<String, String> values = new HashMap<>();
            values.put("type", ad[0]);
            values.put("code", "example-" + ad[0]);
            values.put("openType", ad.length > 1 ? ad[1] : "");
            ADParam param = new ADParam(values);
            // The list exists before loadAD, so callbacks fired during the load already find it.
            reports.put(param, new ArrayList<String>());
            // Each ad gets 1 s to load and 5 s open, then 1 s after closing so the close events
            // arrive before its line is printed.
            manager.loadAD(param);
            idleFor(1000);
            manager.openAD(param, container);
            idleFor(5000);
            // startsWith covers both plaque and plaqueVideo and video matches exactly; "msg as
            // plaque" still goes through closeAD because ad[0] is msg. The overlay is taken to be
            // the content view's last child, and its close control that overlay's second child.
            if (ad[0].startsWith("plaque") || ad[0].equals("video")) {
                // The player closes interstitials and videos with the ad's own close control.
                ViewGroup content = activity.findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
            } else {
                manager.closeAD(param);
            }
            idleFor(1000);
            System.out.println("ad " + name + ": " + String.join(", ", reports.get(param)));
        }
    }

    private void report(ADParam p, String event) {
        reports.get(p).add(event);
    }

    private void userCenter() throws Exception {
        // The operate center is the one the pay agent configured and started.
        AccountServer server = new AccountServer();
        // All three endpoints point at the local server before any request is made.
        OauthUrlHelper.oauthUrl = server.url("/oauth-geturl");
        SessionManager.userInfoUrl = server.url("/user-info");
        ErrorReporter.reportUrl = server.url("/error-report");
        // SessionManager.appVersion reads this versionName from the package info.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .versionName = "1.4";
        // The account the server holds is set before the fetch, so the user-info answer carries
        // these values.
        server.vipLevel = 3;
        server.status = 2;
        server.completed = true;
        // A one-slot array lets the callback, which may run on another thread, pass the result out
        // of the anonymous class.
        final ApiResult<?>[] fetched = {null};
        SessionManager.getInstance().fetchUserInfo(false, false, new ResultCallback<UserInfo>() {
            public void onResult(ApiResult<UserInfo> result) {
                fetched[0] = result;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fetched[0] != null;
            }
        });
        System.out.println("user info fetched: " + fetched[0].isSuccess());
        // Shown only after the fetch, so the rows reflect the fetched account.
        final Dialog settings = new PersonalSettingDialog(activity);
        settings.show();
        System.out.println("settings before: " + items(settings));

        // Clicking bind phone opens a further dialog holding a web view; it appears
        // asynchronously, hence the wait on the latest dialog.
        settings.findViewById(R.id.m4399_ope_id_ll_bind_phone).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.m4399_native_webview) != null;
            }
        });
        final Dialog bind = ShadowDialog.getLatestDialog();
        WebView page = bind.findViewById(R.id.m4399_native_webview);
        // The bind page: the account gets its phone and the page ends on its success URL.
        server.phone = "13700000001";
        // Reports the page as finished on the last loaded URL with "&result=success" appended,
        // after the server already holds the phone.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl() + "&result=success");
        // The bind dialog closes on its own after success, and the settings rows are read again
        // only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !bind.isShowing();
            }
        });
        System.out.println("settings after binding a phone: " + items(settings));
        // Stopped last, once every request to it has completed.
        server.stop();
    }

    /**
     * For each of the five rows that is visible, adds its title, followed by " [prompt]" when the
     * prompt is visible; hidden rows are skipped. A visible title A with a visible prompt B gives
     * "A [B]", and the entries are joined with " | ".
     */
    private static String items(Dialog settings) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.m4399_ope_id_ll_vip_info, R.id.m4399_ope_id_ll_bind_phone,
                R.id.m4399_ope_id_ll_center_pwd, R.id.assist_center_bind_id_card, R.id.m4399_ope_id_ll_logout_account}) {
            View item = settings.findViewById(id);
            if (item.getVisibility() == View.VISIBLE) {
                TextView prompt = item.findViewById(R.id.m4399_ope_id_user_setting_prompt);
                TextView title = item.findViewById(R.id.m4399_ope_id_user_center_setting);
                texts.add(title.getText() + (prompt.getVisibility() == View.VISIBLE ? " [" + prompt.getText() + "]" : ""));
            }
        }
        // The version text is always added last, even when no row is visible.
        texts.add(((TextView) settings.findViewById(R.id.m4399_ope_id_tv_version)).getText().toString());
        return String.join(" | ", texts);
    }

    private void monitor(Application app) {
        // Three samples fill the recent list before the summary values are read.
        StatusMonitor monitor = StatusMonitor.getInstance(app);
        for (int i = 0; i < 3; i++) {
            monitor.recordSample();
        }
        System.out.println("status monitor: samples " + Arrays.toString(monitor.getRecentSamples())
                + ", combined " + monitor.getCombinedStatus() + ", percent " + monitor.getPercentText()
                + ", state flag " + monitor.getStateFlag());
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that span.
     */
    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Waits at most 10 s for work on other threads, running the main looper meanwhile.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 1000 rounds of 10 ms sleep make the 10 s cap; on timeout it returns without error, so
        // the caller's next line runs with the condition still false.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
