// Stand-in for the ad-union SDK's native ad listener.
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdError(String msg);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
