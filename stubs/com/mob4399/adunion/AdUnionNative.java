// Stand-in for the ad-union SDK's native ad: loads when made and gives a placeholder view that
// reports exposure once attached to a window.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/**
 * Fetches nothing and ignores the requested size, unlike the real SDK, which requests the ad from
 * its servers: any non-empty code yields the same placeholder view, whatever size was asked for.
 */
public class AdUnionNative {
    public AdUnionNative(final Activity activity, final String code, NativeAdSize size, final AuNativeAdListener listener) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdViews.empty(code)) {
                    listener.onNativeAdError("empty ad code");
                    return;
                }
                View ad = AdViews.make(activity, "Native ad", 0xFF00838F, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNativeAdClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNativeAdClosed();
                    }
                });
                ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onNativeAdExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onNativeAdLoaded(ad);
            }
        });
    }
}
