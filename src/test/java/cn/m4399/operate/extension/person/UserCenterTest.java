/*
 * Robolectric tests of the user-center dialogs against a local AccountServer. setUp points the
 * OAuth URL, user-info and error-report endpoints at that server and initialises OperateCenter
 * with a game key. Each test sets server fields, opens a dialog, drives clicks, page finishes and
 * bridge calls, and checks the dialogs, prompts, toasts, reports and session state. Work done on
 * background threads is awaited through waitFor, which alternates short sleeps with idling the
 * main looper so posted callbacks run.
 */
package cn.m4399.operate.extension.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import accountserver.AccountServer;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.UserCenterHtmlDialog;
import cn.m4399.operate.extension.index.UserCenterNavigator;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.component.webview.AlWebView;
import com.libAD.ad4399.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Intent action for routing game links; routing only happens once a test registers a resolver
     * for it.
     */
    private static final String ROUTER = "com.m4399.gamecenter.action.ROUTER";
    /**
     * Links under this prefix carry an id before ".html"; for example, "123.html" becomes app_id
     * 123.
     */
    private static final String GAME_LINK = "http://a.gamecenter.example/mobile/";
    /**
     * Toast text expected when a page URL cannot be fetched and when a page check reports a
     * timeout.
     */
    private static final String NO_NETWORK = "Network unavailable, please try again";
    private AccountServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // The static endpoints must point at the local server before any request is made.
        OauthUrlHelper.oauthUrl = server.url("/oauth-geturl");
        SessionManager.userInfoUrl = server.url("/user-info");
        ErrorReporter.reportUrl = server.url("/error-report");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config must be set before init.
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(activity).setGameKey("key").build());
        OperateCenter.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsShowTheUserInfo() throws Exception {
        // The settings dialog reads the package versionName, which gives "Version 2.3".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.3";
        server.vipLevel = 2;
        server.phone = "13800000000";
        server.status = 1;
        Dialog settings = openSettings();
        // A bound phone is shown as its number in the primary colour.
        assertPrompt(settings, R.id.m4399_ope_id_ll_bind_phone, "13800000000", R.color.m4399_color_primary);
        assertPrompt(settings, R.id.assist_center_bind_id_card, "Verified", R.color.m4399_color_primary);
        assertEquals("Version 2.3", text(settings, R.id.m4399_ope_id_tv_version));
        click(settings, R.id.m4399_ope_id_ll_vip_info);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipInfoDialog && vip.isShowing());
        assertEquals("VIP level 2", text(vip, R.id.m4399_ope_id_tv_vip_level));
    }

    @Test
    public void itemsFollowVipLevelPhoneAndRealNameStatus() throws Exception {
        // Each row gives a real-name status, its prompt text, its colour and how many dialogs a
        // tap adds: statuses 0 and 2 open one, and 3 opens none.
        Object[][] statuses = {{0, "Tap to complete", R.color.m4399_color_primary, 1},
                {2, "Tap to update", R.color.m4399_ope_color_ff5b45, 1},
                {3, "Under review", R.color.m4399_ope_color_999999, 0}};
        server.completed = true;
        for (Object[] status : statuses) {
            server.status = (Integer) status[0];
            Dialog settings = openSettings();
            // With no VIP level set on the server, the VIP row is hidden; settingsShowTheUserInfo
            // shows it at level 2.
            assertEquals(View.GONE, settings.findViewById(R.id.m4399_ope_id_ll_vip_info).getVisibility());
            assertPrompt(settings, R.id.m4399_ope_id_ll_bind_phone, "Not bound", R.color.m4399_ope_color_999999);
            assertPrompt(settings, R.id.assist_center_bind_id_card, (String) status[1], (Integer) status[2]);
            int shown = ShadowDialog.getShownDialogs().size();
            click(settings, R.id.assist_center_bind_id_card);
            // Compares the number of shown dialogs before and after the tap to count what the item
            // opened.
            assertEquals(shown + (Integer) status[3], ShadowDialog.getShownDialogs().size());
            settings.dismiss();
        }
    }

    @Test
    public void bindingAPhoneShowsItInSettings() throws Exception {
        Dialog settings = openSettings();
        click(settings, R.id.m4399_ope_id_ll_bind_phone);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog shows while the page URL is being fetched, and it is gone once
        // BindPhoneDialog appears.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Dialog bind = waitForDialog(BindPhoneDialog.class);
        assertFalse(progress.isShowing());
        WebView page = bind.findViewById(R.id.m4399_native_webview);
        // The bind page is the server's page for type BIND_PHONE.
        assertEquals(server.url("/page?type=BIND_PHONE"), shadowOf(page).getLastLoadedUrl());

        // The server's phone changes before the page reports success, so the refreshed settings
        // must show the new number.
        server.phone = "13900000000";
        finishPage(page, shadowOf(page).getLastLoadedUrl() + "&result=success");
        waitForClosed(bind);
        assertPrompt(settings, R.id.m4399_ope_id_ll_bind_phone, "13900000000", R.color.m4399_color_primary);
        assertEquals("Phone bound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPagesAreCheckedAndReported() throws Exception {
        Dialog bind = openFromSettings(R.id.m4399_ope_id_ll_bind_phone, BindPhoneDialog.class);
        WebView page = bind.findViewById(R.id.m4399_native_webview);
        // Each row is a body passed to checkResponse and the "extra" it must be reported with; " "
        // trims to empty, which is a timeout.
        String[][] checks = {{"<p>form</p>", "ok"}, {" ", "timeout"}};
        for (int i = 0; i < checks.length; i++) {
            // Finishing the page injects a script that calls TimeoutCheck.checkResponse.
            finishPage(page, shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("TimeoutCheck.checkResponse"));
            ((AlWebView.TimeoutCheck) shadowOf(page).getJavascriptInterface("TimeoutCheck")).checkResponse(checks[i][0]);
            final int count = i + 1;
            // Each check adds exactly one report, so the test waits for report i+1 before reading
            // it.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return server.reports.size() == count;
                }
            });
            assertEquals(checks[i][0], server.reports.get(i).get("content"));
            assertEquals(checks[i][1], server.reports.get(i).get("extra"));
            assertEquals(page.getSettings().getUserAgentString(), server.reports.get(i).get("user_agent"));
            // Only the timeout row, i == 1, shows the no-network toast.
            assertEquals(i == 1, NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither check closes the bind dialog.
        assertTrue(bind.isShowing());
    }

    @Test
    public void failedOrInactiveUrlRequestOpensNothing() throws Exception {
        Dialog settings = openSettings();
        // An "expired" state makes the URL request fail: the progress dialog closes, the toast
        // appears, and no new dialog opens.
        server.state = "expired";
        click(settings, R.id.m4399_ope_id_ll_bind_phone);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForClosed(progress);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertEquals(progress, ShadowDialog.getLatestDialog());

        // For a finished activity, requestUrl opens no progress dialog and never calls back.
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        final ApiResult<?>[] answer = {null};
        OauthUrlHelper.requestUrl(finished, "BIND_PHONE", new ResultCallback<String>() {
            public void onResult(ApiResult<String> result) {
                answer[0] = result;
            }
        });
        assertEquals(progress, ShadowDialog.getLatestDialog());
        // Gives any background request time to end, then runs what it posted, before asserting
        // that no answer came.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer[0]);
    }

    @Test
    public void realNameOkRefreshesStatusOtherInputIsIgnored() throws Exception {
        server.completed = true;
        Dialog settings = openSettings();
        click(settings, R.id.assist_center_bind_id_card);
        Dialog bind = waitForDialog(BindIdCardDialog.class);
        BindIdCardDialog bridge = (BindIdCardDialog) shadowOf((WebView) bind.findViewById(R.id.m4399_native_webview))
                .getJavascriptInterface("AppBridge");
        server.status = 1;
        // Non-JSON, JSON without params, and ok "0" must all be ignored.
        for (String input : new String[]{"x", "{}", "{\"params\":{\"ok\":\"0\"}}"}) {
            bridge.send(input);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isShowing());
        // The cached status stays 0 even though the server now answers 1, showing that no refresh
        // ran.
        assertEquals(0, SessionManager.getInstance().userInfo().status);
        // Only ok "1" closes the dialog and refreshes the status to Verified.
        bridge.send("{\"params\":{\"ok\":\"1\"}}");
        waitForClosed(bind);
        assertPrompt(settings, R.id.assist_center_bind_id_card, "Verified", R.color.m4399_color_primary);
    }

    @Test
    public void passwordChangeConfirmsThenLogsOut() throws Exception {
        Dialog change = openFromSettings(R.id.m4399_ope_id_ll_center_pwd, ChangePasswordDialog.class);
        WebView page = change.findViewById(R.id.m4399_native_webview);
        // A plain finish changes nothing; only the second, with result=success, brings up the
        // confirm dialog.
        finishPage(page, shadowOf(page).getLastLoadedUrl());
        finishPage(page, shadowOf(page).getLastLoadedUrl() + "&result=success");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        // The confirm dialog has no negative button and ignores back, so the positive button is
        // the only way out.
        assertEquals(View.GONE, confirm.findViewById(R.id.m4399_ope_id_btn_negative).getVisibility());
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        click(confirm, R.id.m4399_ope_id_btn_positive);
        assertFalse(confirm.isShowing() || change.isShowing());
        // A null session state means the user was logged out.
        assertNull(SessionManager.getInstance().userInfo().state);
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        Dialog settings = openSettings();
        click(settings, R.id.m4399_ope_id_ll_logout_account);
        // Declining keeps settings open; accepting below closes it and logs out.
        click(ShadowDialog.getLatestDialog(), R.id.m4399_ope_id_btn_negative);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isShowing());
        click(settings, R.id.m4399_ope_id_ll_logout_account);
        click(ShadowDialog.getLatestDialog(), R.id.m4399_ope_id_btn_positive);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isShowing());
        assertNull(SessionManager.getInstance().userInfo().state);
    }

    @Test
    public void exitAndRootTapCloseEveryUserCenterDialog() throws Exception {
        server.vipLevel = 1;
        Dialog settings = openSettings();
        click(settings, R.id.m4399_ope_id_ll_vip_info);
        Dialog vip = ShadowDialog.getLatestDialog();
        // exit closes every open user-center dialog, here settings and VIP.
        UserCenterNavigator.exit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isShowing() || vip.isShowing());
        settings = openSettings();
        // Tapping the root layout also closes settings.
        click(settings, R.id.m4399_ope_id_rl_parent);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isShowing());
    }

    @Test
    public void gameCenterLinkRoutesItsIdAndReloads() throws Exception {
        // Registers a resolver for ROUTER so that game links can be routed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(ROUTER), new ResolveInfo());
        String url = server.url("/page?type=GAMES");
        Dialog dialog = showHtml("Games", url);
        assertEquals("Games", text(dialog, R.id.m4399_ope_id_nav_title));
        WebView page = dialog.findViewById(R.id.m4399_native_webview);
        // Loads another page so the later check proves the dialog reloaded its own URL.
        page.loadUrl(server.url("/page?type=OTHER"));
        // The link is consumed, an activity starts with ROUTER and app_id 123, and the page goes
        // back to url.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, GAME_LINK + "123.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ROUTER, started.getAction());
        assertEquals(123, started.getIntExtra("app_id", 0));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ((ViewGroup) dialog.findViewById(R.id.m4399_ope_id_nav_tools)).getChildAt(0).performClick();
        // The first nav tool closes the dialog and destroys its web view.
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void linksAreNotRoutedWithoutRouterInInfoCenterOrForNonNumericIds() throws Exception {
        // Without a resolver for ROUTER, the link is not consumed.
        assertFalse(openLink(showHtml("Games", server.url("/page")), GAME_LINK + "1.html"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(ROUTER), new ResolveInfo());
        // With a resolver, an "Information center" dialog still does not consume the link.
        assertFalse(openLink(showHtml("Information center", server.url("/page")), GAME_LINK + "1.html"));
        Dialog games = showHtml("Games", server.url("/page"));
        // A non-numeric id is consumed but starts no activity.
        assertTrue(openLink(games, GAME_LINK + "abc.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(games, R.id.m4399_ope_id_nav_back);
        assertFalse(games.isShowing());
    }

    /**
     * Fetches user info with both flags false and waits for success, so the dialog built
     * afterwards shows the server's current data; each call builds a new dialog.
     */
    private Dialog openSettings() throws Exception {
        final boolean[] done = {false};
        SessionManager.getInstance().fetchUserInfo(false, false, new ResultCallback<UserInfo>() {
            public void onResult(ApiResult<UserInfo> result) {
                done[0] = result.isSuccess();
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        Dialog settings = new PersonalSettingDialog(activity);
        settings.show();
        return settings;
    }

    private Dialog openFromSettings(int item, Class<?> type) throws Exception {
        click(openSettings(), item);
        return waitForDialog(type);
    }

    private Dialog showHtml(String title, String url) {
        Dialog dialog = new UserCenterHtmlDialog(activity, title, url);
        dialog.show();
        return dialog;
    }

    /**
     * Returns whether the dialog's client consumed the link.
     */
    private static boolean openLink(Dialog dialog, String url) {
        WebView page = dialog.findViewById(R.id.m4399_native_webview);
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /**
     * Calls the client's onPageFinished by hand with the given URL.
     */
    private static void finishPage(WebView page, String url) {
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    /**
     * Waits until the latest shown dialog is of the given type, then returns it.
     */
    private static Dialog waitForDialog(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForClosed(final Dialog dialog) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /**
     * Makes up to 500 rounds of a 10 ms sleep and a main-looper idle, about 5 s in total. The
     * sleep gives request threads time, and the idle runs the callbacks they post. The final check
     * fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Checks the prompt TextView inside the given item, both its text and its colour resolved from
     * the activity.
     */
    private void assertPrompt(Dialog dialog, int item, String text, int color) {
        TextView prompt = dialog.findViewById(item).findViewById(R.id.m4399_ope_id_user_setting_prompt);
        assertEquals(text, prompt.getText().toString());
        assertEquals(activity.getColor(color), prompt.getCurrentTextColor());
    }
}
