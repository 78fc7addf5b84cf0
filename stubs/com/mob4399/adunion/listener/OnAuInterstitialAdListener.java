// Stand-in for the ad-union SDK's interstitial listener.
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String msg);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
