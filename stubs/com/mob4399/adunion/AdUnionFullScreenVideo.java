// Stand-in for the ad-union SDK's full-screen video: loads when made, is ready once loaded and
// shows a full-screen placeholder that completes when closed.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * Fetches no video, unlike the real SDK, which requests it from its servers: any non-empty code
 * becomes ready on the next main-loop turn, and since nothing plays, closing reports completion at
 * once.
 */
public class AdUnionFullScreenVideo {
    private final Activity activity;
    private final OnAuFullScreenVideoAdListener listener;
    private boolean ready;

    public AdUnionFullScreenVideo(Activity activity, final String code, int orientation, final OnAuFullScreenVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdViews.empty(code)) {
                    listener.onVideoAdFailed("empty ad code");
                } else {
                    ready = true;
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        AdViews.cover(activity, AdViews.make(activity, "Full-screen video ad", 0xFFEF6C00, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdVideoBarClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViews.uncover(v);
                listener.onVideoAdComplete(false);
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
