// Stand-in for the mediation framework's ad manager: tells each ADParam change to the registered callbacks.
package com.brilavan.ad.common;

import java.util.ArrayList;
import java.util.List;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();
    private final List<ADParamCallback> callbacks = new ArrayList<>();

    public interface ADParamCallback {
        void onStatusChanged(ADParam param, int status);

        void onOpenResult(ADParam param, ADDefine.ADResult result, ADError error);

        void onClicked(ADParam param);

        void onNativeLoaded(ADParam param);
    }

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public void addADParamCallback(ADParamCallback callback) {
        callbacks.add(callback);
    }

    public void removeADParamCallback(ADParamCallback callback) {
        callbacks.remove(callback);
    }

    void statusChanged(ADParam param, int status) {
        for (ADParamCallback callback : new ArrayList<>(callbacks)) {
            callback.onStatusChanged(param, status);
        }
    }

    void openResult(ADParam param, ADDefine.ADResult result, ADError error) {
        for (ADParamCallback callback : new ArrayList<>(callbacks)) {
            callback.onOpenResult(param, result, error);
        }
    }

    void clicked(ADParam param) {
        for (ADParamCallback callback : new ArrayList<>(callbacks)) {
            callback.onClicked(param);
        }
    }

    void nativeLoaded(ADParam param) {
        for (ADParamCallback callback : new ArrayList<>(callbacks)) {
            callback.onNativeLoaded(param);
        }
    }
}
