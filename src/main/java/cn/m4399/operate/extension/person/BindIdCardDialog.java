/*
 * Opens the real-name binding web page in a dialog and listens for the page's answer through a
 * JavaScript bridge. open first asks OauthUrlHelper for a REALNAME URL and shows the dialog only
 * when that succeeds. When the page sends a success message, the user info is refetched, the
 * caller's callback is told, and the dialog closes.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavBarBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class BindIdCardDialog extends BaseHtmlCloseDialog {
    static final private String REAL_NAME_TYPE = "REALNAME";
    /**
     * May be null; it is notified once the user info refresh returns, whatever that refresh's
     * outcome.
     */
    private final ResultCallback<Void> callback;

    private void initNavBar() {
        new NavBarBuilder(findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container")))
                .title(ResourceHelper.stringId("m4399_ope_setting_id_bind"))
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                })
                .addTools(ResourceHelper.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                closeDialog();
                            }
                        });
    }

    /**
     * @param callback 用于通知外部验证结果.
     */
    private BindIdCardDialog(Activity activity, String url, ResultCallback<Void> callback) {
        super(activity, url, 0, new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_general_html_dialog"))
                .content(ResourceHelper.stringId("m4399_ope_setting_id_bind")));
        this.callback = callback;
    }

    static void open(final Activity activity, final ResultCallback<Void> callback) {
        OauthUrlHelper.requestUrl(activity, REAL_NAME_TYPE, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    new BindIdCardDialog(activity, result.data(), callback).show();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Registers this object under the name "AppBridge" so the page can call send; this happens
        // before the base view setup runs.
        bindJsBridge(this, "AppBridge");

        super.initViews();
        initNavBar();
    }

    @JavascriptInterface
    public void send(String param) {
        JSONObject json;
        try {
            json = new JSONObject(param);
            json = json.optJSONObject("params");
            if (json != null && "1".equals(json.optString("ok"))) {
                // The callback and the dismissal wait for this refetch to return, so a listener
                // that rereads the session runs after it. ApiResult.EMPTY carries no data.
                SessionManager.getInstance().fetchUserInfo(true, false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        if (callback != null) {
                            callback.onResult(ApiResult.EMPTY);
                        }
                        dismiss();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
