package com.ad.ad4399;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;

/**
 * A single delayed retry of view registration. If the container is still detached, it gives up
 * and reports openFail.
 */
class RegisterRetryTask implements Runnable {
    final NativeRegisterListener listener;
    final ViewGroup group;
    final NativeAdData data;
    final FrameLayout.LayoutParams params;

    RegisterRetryTask(NativeRegisterListener listener, ViewGroup group, NativeAdData data, FrameLayout.LayoutParams params) {
        this.listener = listener;
        this.group = group;
        this.data = data;
        this.params = params;
    }
    @Override
    public void run() {
        ViewGroup view = (ViewGroup) group.getParent();
        if (view != null) {
            listener.agent.registerNativeView(group, data, listener.param, params);
        } else {
            listener.param.openFail("", "NativeAd- type:" + listener.param.getType() + ":ViewGroup 必须添加到展示窗口中");
        }
    }
}
