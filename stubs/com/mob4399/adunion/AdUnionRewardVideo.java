// Stand-in for the ad-union SDK's reward video: loads when made, shows a full-screen placeholder
// that completes when closed; one whose load failed reports the failure again when shown.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

/**
 * Fetches no video, unlike the real SDK, which requests it from its servers: only an empty code
 * fails, and since nothing plays, closing reports completion at once.
 */
public class AdUnionRewardVideo {
    private final Activity activity;
    private final OnAuRewardVideoAdListener listener;
    private final boolean failed;
    private final Runnable fail = new Runnable() {
        @Override
        public void run() {
            listener.onVideoAdFailed("empty ad code");
        }
    };

    public AdUnionRewardVideo(Activity activity, final String code, final OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        failed = AdViews.empty(code);
        AdViews.MAIN.post(failed ? fail : new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoaded();
            }
        });
    }

    public void show() {
        if (failed) {
            AdViews.MAIN.post(fail);
            return;
        }
        AdViews.cover(activity, AdViews.make(activity, "Reward video ad", 0xFF2E7D32, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.uncover(v);
                listener.onVideoAdComplete();
                listener.onVideoAdClosed();
            }
        }));
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdShow();
            }
        });
    }
}
