package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the signed-in user's info, fetched from the account server.
 */
public class SessionManager {
    public static String userInfoUrl = "https://m.sdk-api.example/openapiv2/user-info.html";
    private static final SessionManager INSTANCE = new SessionManager();
    /**
     * Null until a successful fetch. After clearUserInfo it holds an empty UserInfo and is never
     * null again.
     */
    private UserInfo userInfo;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package's versionName. An empty string is returned only when the package is not found.
     */
    public static String appVersion() {
        Context context = OperateCenter.getInstance().getConfig().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public UserInfo userInfo() {
        return userInfo;
    }

    /**
     * Signs out: the user info left is empty (no phone, no state), so dialogs still open that
     * read it find no account.
     */
    public void clearUserInfo() {
        userInfo = new UserInfo();
    }

    /**
     * A random id kept in the app's preferences.
     */
    public String deviceId() {
        SharedPreferences prefs = OperateCenter.getInstance().getConfig().getContext()
                .getSharedPreferences("m4399_ope_session", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * The flags are the callers' hints; the plain session has nothing to act on them.
     */
    public void fetchUserInfo(boolean force, boolean quiet, final ResultCallback<UserInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", deviceId());
        RequestBuilder.newBuilder()
                .url(userInfoUrl)
                .params(params)
                .execute(UserInfo.class, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        if (result.isSuccess()) {
                            userInfo = result.data();
                        }
                        callback.onResult(result);
                    }
                });
    }
}
