// Stand-in for the ad-union SDK's banner: each load gives a new placeholder banner view.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

/**
 * Loads nothing over the network, unlike the real SDK, which requests the banner from its servers:
 * a null or empty code fails, and any other code yields a locally built view on the next main-loop
 * turn.
 */
public class AdUnionBanner {
    private final Activity activity;
    private final String code;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String code, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
    }

    public void loadAd() {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdViews.empty(code)) {
                    listener.onBannerFailed("empty ad code");
                    return;
                }
                listener.onBannerLoaded(AdViews.make(activity, "Banner ad", 0xFF1565C0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClosed();
                    }
                }));
            }
        });
    }
}
