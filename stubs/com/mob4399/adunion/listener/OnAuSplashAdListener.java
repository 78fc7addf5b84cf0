// Stand-in for the ad-union SDK's splash listener.
package com.mob4399.adunion.listener;

public interface OnAuSplashAdListener {
    void onSplashClicked();

    void onSplashDismissed();

    void onSplashExposure();

    void onSplashLoadFailed(String msg);
}
