// Stand-in for the mediation framework's native ad data: holds the ad's media view and hands a
// shown view on to the adapter's register listener.
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;

import java.util.List;

public class NativeAdData extends NativeData {
    private View mediaView;
    private String renderType;
    private RegisterListener registerListener;

    public NativeAdData(Context context, ADParam param) {
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void registerView(ViewGroup viewGroup, List<View> clickViews, ViewGroup.LayoutParams lp) {
        registerListener.registerAd(viewGroup, clickViews, lp == null
                ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(lp));
    }
}
