// Stand-in for the ad-union SDK's splash: shows a placeholder in the given container, reports
// exposure once it is attached to a window and dismissal 3 s later or when "Close" is pressed,
// unless it is taken off the screen first.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

/**
 * Fetches nothing, unlike the real SDK, which requests the splash from its servers: it fails only
 * on an empty code or a null container, and its 3 s display time is a fixed local timer started on
 * attach.
 */
public class AdUnionSplash {
    private OnAuSplashAdListener listener;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            AdViews.MAIN.removeCallbacks(this);
            if (listener != null) {
                OnAuSplashAdListener ended = listener;
                listener = null;
                ended.onSplashDismissed();
            }
        }
    };

    public void loadSplashAd(final Activity activity, final ViewGroup container, final String code, final OnAuSplashAdListener l) {
        listener = l;
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (container == null || AdViews.empty(code)) {
                    listener = null;
                    l.onSplashLoadFailed(container == null ? "no splash container" : "empty ad code");
                    return;
                }
                View ad = AdViews.make(activity, "Splash ad", 0xFF37474F, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onSplashClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss.run();
                    }
                });
                ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) {
                            listener.onSplashExposure();
                            AdViews.MAIN.postDelayed(dismiss, 3000);
                        }
                    }

                    // A splash taken off the screen reports nothing more.
                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        AdViews.MAIN.removeCallbacks(dismiss);
                        listener = null;
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
