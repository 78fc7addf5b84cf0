// Stand-in for the ad-union SDK's full-screen video listener.
package com.mob4399.adunion.listener;

public interface OnAuFullScreenVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String error);

    void onVideoAdShow();

    void onVideoAdClosed();

    void onAdVideoBarClick();

    void onVideoAdComplete(boolean needCacheCourse);
}
