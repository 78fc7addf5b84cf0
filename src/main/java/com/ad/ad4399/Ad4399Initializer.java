/*
 * Guards a single AdUnion SDK initialization. The first valid init call starts AdUnionSDK.init,
 * calls made while it runs are dropped, and calls after success report success at once to the
 * registered listener. The outcome goes to the one InitListener set through setListener, which
 * must be set before init for the callback to reach it.
 */
package com.ad.ad4399;

import android.content.Context;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class Ad4399Initializer {
    private boolean initialized = false;
    private boolean initializing;
    private InitListener listener = null;
    private String appId;
    private static Ad4399Initializer instance;

    public static Ad4399Initializer getInstance() {
        if (instance == null) {
            instance = new Ad4399Initializer();
        }
        return instance;
    }

    public Ad4399Initializer() {

    }

    public void init(Context context, String id) {
        LogUtil.i(Ad4399Manager.TAG, "AD4399Init  init ");
        // Calls after success report success again right away without calling the SDK.
        if (initialized) {
            if (listener != null) {
                listener.onSucceed();
            }
            return;
        }
        // Invalid input returns without any listener callback.
        if (context == null || id == null || id.length() <= 0) {
            return;
        }
        // A second call during a running init is dropped; the outcome reaches only the listener
        // registered at that moment.
        if (initializing) {
            return;
        }
        initializing = true;
        appId = id;
        SDKManager.getInstance().setAutoHideFlag(true);
        AdUnionSDK.init(context, id, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                LogUtil.i(Ad4399Manager.TAG, "AD4399Init init onSucceed");
                initializing = false;
                initialized = true;
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Clearing both flags lets a later init call try again.
                initialized = false;
                initializing = false;
                if (listener != null) {
                    listener.onFailed(msg);
                }
                LogUtil.i(Ad4399Manager.TAG, "AD4399Init  init  onFailed ." + "appId=" + id + " ,Msg:" + msg);
            }
        });
    }

    /**
     * Replaces any previous listener; only one listener receives callbacks.
     */
    public void setListener(InitListener listener) {
        this.listener = listener;
    }
    public interface InitListener {
        void onSucceed();

        void onFailed(String msg);
    }
}
