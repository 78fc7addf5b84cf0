// Stand-in for the mediation framework's ad request: its settings, its status and its results,
// each told to ADManager's callbacks.
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

public class ADParam {
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_Closed = 3;
    private static final String TAG = "ADParam";
    private static int lastId;

    private final int id = ++lastId;
    private final HashMap<String, String> values;
    private int status;

    public enum EVENTStatus {
        CLICKED, SHOW, LOADFAIL, CLOSE
    }

    public ADParam(HashMap<String, String> values) {
        this.values = values;
    }

    public int getId() {
        return id;
    }

    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getCode() {
        return getValue("code");
    }

    public String getType() {
        return getValue("type");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public int getStatus() {
        return status;
    }

    public void setStatusLoadSuccess() {
        setStatus(ADItemStaus_LoadSuccess);
    }

    public void setStatusLoadFail(String code, String msg) {
        LogUtil.i(TAG, "load fail " + id + " code=" + code + " msg=" + msg);
        setStatus(ADItemStaus_LoadFail);
    }

    public void setStatusClosed() {
        setStatus(ADItemStaus_Closed);
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        ADManager.getInstance().nativeLoaded(this);
        setStatusLoadSuccess();
    }

    public void onDataLoaded() {
        LogUtil.i(TAG, "data loaded " + id);
    }

    public void onADShow() {
        LogUtil.i(TAG, "shown " + id);
    }

    public void onClicked() {
        ADManager.getInstance().clicked(this);
    }

    public void openSuccess() {
        ADManager.getInstance().openResult(this, ADDefine.ADResult.SUCCESS, null);
    }

    public void openFail(String code, String msg) {
        ADManager.getInstance().openResult(this, ADDefine.ADResult.FAIL, new ADError(code, msg));
    }

    public static void splashTrack(String agent, EVENTStatus status, String code) {
        LogUtil.i(TAG, "splash " + agent + " " + status + " code=" + code);
    }

    private void setStatus(int status) {
        this.status = status;
        ADManager.getInstance().statusChanged(this, status);
    }
}
