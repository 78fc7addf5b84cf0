/*
 * Fetches a web page URL for an account action type such as REALNAME, BIND_PHONE or
 * CHANGE_PASSWORD. requestUrl wraps fetchUrl with an activity check, a loading dialog and a
 * network-error toast. fetchUrl posts the device id, the session state, the type and a top_bar
 * flag to oauthUrl, then parses the reply into a primary URL and a backup URL.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;

import cn.m4399.operate.ActivityChecker;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UrlCache;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OauthUrlHelper {
    /**
     * Public and mutable, so it can be reassigned before a request; fetchUrl reads it at call
     * time.
     */
    public static String oauthUrl = "https://m.sdk-api.example/openapiv2/oauth-geturl.html";

    public static void requestUrl(Activity activity,
            final String type,
            final ResultCallback<String> callback) {
        // An inactive activity returns at once, with no progress dialog and no call to the
        // callback.
        if (!ActivityChecker.isActive(activity)) {
            return;
        }

        final ProgressDialog progress = new ProgressDialog(activity, ResourceHelper.stringId("m4399_ope_loading"));
        progress.show();

        fetchUrl(type, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                // The progress dialog is closed on both outcomes. The callback only ever receives
                // a successful result, while a failure ends in a toast.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (result.isSuccess()) {
                    // 成功: 返回 URL.
                    callback.onResult(result);
                } else {
                    // 失败: 给出网络错误提示.
                    ToastUtils.show(ResourceHelper.stringId("m4399_ope_provider_no_network"));
                }
            }
        });
    }

    private static void fetchUrl(String type, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.getInstance().deviceId());
        params.put("state", SessionManager.getInstance().userInfo().state);
        params.put("type", type);
        params.put("top_bar", "1");
        RequestBuilder.newBuilder()
                .url(oauthUrl)
                .params(params)
                .execute(OauthUrlResponse.class, new ResultCallback<OauthUrlResponse>() {
                    @Override
                    public void onResult(ApiResult<OauthUrlResponse> result) {
                        if (result.isSuccess()) {
                            // On success the callback is not answered here; instead it is passed,
                            // together with both URLs, to UrlCache.save.
                            UrlCache.save(callback, result.data().url, result.data().urlBackup);
                        } else {
                            // A failure is rewrapped as a String result so that requestUrl can
                            // take its toast branch.
                            callback.onResult(new ApiResult<String>(result));
                        }
                    }
                });
    }

    public static class OauthUrlResponse implements ResponseHandler {
        String url;
        String urlBackup;

        @Override
        public void parse(JSONObject result) {
            // optString turns a missing key into an empty string instead of null.
            url = result.optString("url");
            urlBackup = result.optString("url_backup");
        }

        @Override
        public boolean isValid(int code, JSONObject result) {
            // Only code 200 with a non-null body counts as valid.
            return code == 200 && result != null;
        }
    }
}
