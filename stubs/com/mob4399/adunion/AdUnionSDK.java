// Stand-in for the ad-union SDK's entry point: init succeeds while the device has an active network.
package com.mob4399.adunion;

import android.content.Context;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {
    public static void init(final Context context, String appId, final OnAuInitListener listener) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdViews.online(context)) {
                    listener.onSucceed();
                } else {
                    listener.onFailed("no active network");
                }
            }
        });
    }
}
