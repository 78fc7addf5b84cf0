// Stand-in for the ad-union SDK's interstitial: loads when made, shows a full-screen placeholder.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * Fetches nothing, unlike the real SDK, which requests the ad from its servers: whether the load
 * succeeds depends only on whether the code is empty.
 */
public class AdUnionInterstitial {
    private final Activity activity;
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, final String code, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdViews.empty(code)) {
                    listener.onInterstitialLoadFailed("empty ad code");
                } else {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        AdViews.cover(activity, AdViews.make(activity, "Interstitial ad", 0xFF6A1B9A, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.uncover(v);
                listener.onInterstitialClosed();
            }
        }));
    }
}
