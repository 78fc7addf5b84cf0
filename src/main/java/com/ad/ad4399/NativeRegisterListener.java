/*
 * Connects NativeAdData.registerView for one ADParam back to the agent. It checks the agent still
 * holds data for the param, registers the close-status listener, and hands the view to
 * registerNativeView. That happens now if the view already has a parent, or once more after 200 ms
 * through RegisterRetryTask.
 */
package com.ad.ad4399;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

class NativeRegisterListener implements NativeData.RegisterListener {
    final NativeAdAgent agent;
    final ADParam param;

    NativeRegisterListener(NativeAdAgent agent, ADParam adParam) {
        this.agent = agent;
        this.param = adParam;
    }
    @Override
    public void registerAd(final ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams lp) {
        NativeAdData nativeData = agent.nativeDataMap.get(this.param.getId());
        if (null == nativeData || nativeData.getMediaView() == null) {
            this.param.openFail("", "registerView unknow error, open failed");
            agent.nativeDataMap.remove(this.param.getId());
            return;
        }
        //广告view需已添加到展示窗口中，否则延迟后再注册

        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent registerAd ");

        ViewGroup view = (ViewGroup) viewGroup.getParent();
        // Runs before the parent check, so the close listener is registered even when the delayed
        // retry later fails.
        agent.registerStatusCallback(this.param);

        // A view with no parent is not yet in a window; one delayed retry gives addADView time to
        // attach it.
        if (view == null) {
            viewGroup.postDelayed(new RegisterRetryTask(this, viewGroup, nativeData, lp), 200);
        } else {
            agent.registerNativeView(viewGroup, nativeData, this.param, lp);
        }
    }
}
