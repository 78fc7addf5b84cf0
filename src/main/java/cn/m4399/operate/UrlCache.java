package cn.m4399.operate;

import android.text.TextUtils;

/**
 * Hands on a page URL the server gave, the backup one when the first is empty.
 */
public class UrlCache {

    public static void save(ResultCallback<String> callback, String url, String urlBackup) {
        // Always a success. An empty url passes urlBackup on as it is, even if that is empty too.
        callback.onResult(new ApiResult<>(true, "", TextUtils.isEmpty(url) ? urlBackup : url));
    }
}
