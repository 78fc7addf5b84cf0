// Stand-in for the ad-union SDK's reward video listener.
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdComplete();

    void onVideoAdClosed();

    void onVideoAdLoaded();

    void onVideoAdFailed(String msg);
}
