// Stand-in for the ad-union SDK's banner listener.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String msg);

    void onBannerClicked();

    void onBannerClosed();
}
