/*
 * Routes ad requests by their ADParam type string to Ad4399Agent for SDK-backed ads or to
 * NativeAdAgent for native types. Loads that arrive before the SDK is initialized are queued and
 * replayed when Ad4399Initializer reports success. A splash requested before init is held, and
 * opened only if init succeeds within 2000 ms of the first attempt. A failed init is retried on
 * the main looper after 80 seconds, at most 5 times. openAD and closeAD use the agents directly,
 * so checkReady or a successful init must have created them first.
 */
package com.ad.ad4399;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ad4399Manager {
    static final String TAG = "4399_AD";
    private Ad4399Agent adAgent;
    private NativeAdAgent nativeAgent;
    private String tag = "Ad4399Manager";
    private long initStartTime;
    public static Ad4399Manager instance;
    private boolean sdkReady;
    private boolean sdkInitializing;
    /**
     * Loads requested before the SDK was ready, replayed in order on init success.
     */
    private List<ADParam> pendingParams = new ArrayList<>();
    private ADParam pendingSplashParam;
    /**
     * Number of scheduled retries that have run; scheduling stops once it reaches 5.
     */
    private int retryCount;

    public static Ad4399Manager getInstance() {
        if (instance == null) {
            instance = new Ad4399Manager();
        }
        return instance;
    }

    /**
     * Unknown types are ignored and receive no status callback.
     */
    public void loadAD(ADParam param) {
        String adType = param.getType();
        if (!sdkReady) {
            LogUtil.i(Ad4399Manager.TAG, tag + "  mList.add type " + adType + " adParam:" + param.getId());
            pendingParams.add(param);
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, tag + "  loadAD type " + adType + " adParam:" + param.getId());
        switch (adType) {
            case "splash":
                adAgent.loadSplash(param);
                break;
            case "banner":
                adAgent.loadBanner(param);
                break;
            case "plaque":
                adAgent.loadInterstitial(param);
                break;
            case "video":
                adAgent.loadRewardVideo(param);
                break;
            case "plaqueVideo":
                adAgent.loadFullScreenVideo(param);
                break;
            case "natBanner":
                nativeAgent.loadBanner(param);
                break;
            case "natPlaque":
                nativeAgent.loadIntersitial(param);
                break;
            // msg and yuans both load through loadMsg; they differ only when opened.
            case "msg":
            case "yuans":
                nativeAgent.loadMsg(param);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true; its only effect is to create the two agents if they are absent.
     */
    public boolean checkReady(Activity activity) {
        if (adAgent == null) {
            adAgent = new Ad4399Agent();
        }
        if (nativeAgent == null) {
            nativeAgent = new NativeAdAgent();
        }
        return true;
    }

    public void initFromSource(ADSourceParam source) {
        if (!sdkReady) {
            initSdk(source.getAppId());
        }
    }

    private void initSdk(final String appId) {
        // Returns early only when the SDK is ready and not initializing. A call during
        // initialization still proceeds and re-registers the listener, and the initializer drops
        // the duplicate init.
        if (sdkReady) {
            if (!sdkInitializing) {
                return;
            }
        }
        sdkInitializing = true;
        // Kept across retries, so the 2000 ms splash window is measured from the first attempt.
        if (initStartTime == 0) {
            initStartTime = System.currentTimeMillis();
        }
        Ad4399Initializer.getInstance().setListener(new Ad4399Initializer.InitListener() {
            @Override
            public void onSucceed() {
                sdkReady = true;
                sdkInitializing = false;
                // Cancels any scheduled retry, since init has now succeeded.
                retryHandler.removeMessages(0);
                if (adAgent == null) {
                    adAgent = new Ad4399Agent();
                }
                if (pendingSplashParam != null) {
                    // Example: init started at t=0 and succeeding at 1500 ms opens the splash;
                    // success at 2500 ms discards the splash request.
                    if (System.currentTimeMillis() - initStartTime < 2000) {
                        adAgent.openSplash(pendingSplashParam.getCode(), null, null);
                    }
                    pendingSplashParam = null;
                }
                if (nativeAgent == null) {
                    nativeAgent = new NativeAdAgent();
                }
                if (pendingParams.size() > 0) {
                    // Replays through loadAD, which now sees sdkReady and dispatches instead of
                    // queuing again.
                    for (ADParam param : pendingParams) {
                        LogUtil.i(Ad4399Manager.TAG, tag + "  " + "initSDK loadAD");
                        loadAD(param);
                    }
                }
                pendingParams.clear();
            }

            @Override
            public void onFailed(String msg) {
                sdkReady = false;
                sdkInitializing = false;
                // Failures with retryCount 0 through 4 schedule a retry, giving at most 5 retries
                // in total.
                if (retryCount < 5) {
                    Message message = new Message();
                    message.obj = appId;
                    message.what =  0;
                    // Removing first keeps at most one retry pending.
                    retryHandler.removeMessages(0);
                    retryHandler.sendMessageDelayed(message, 80 * 1000);
                }
            }
        });
        Ad4399Initializer.getInstance().init(SDKManager.getInstance().getApplication(), appId);
    }

    @SuppressLint("HandlerLeak")
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Counted when the retry runs, not when it is scheduled.
                retryCount++;
                String appId = (String) msg.obj;
                initSdk(appId);
            }
        }
    };

    public void release() {
    }

    /**
     * Before init, it stores the position code and app id as a pending splash and starts init;
     * afterwards it opens the splash directly.
     */
    public void openSplash(String posID, String appId, String cpuParams, String cpuAppKey) {
        if (!sdkReady) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("code", posID);
            paramsMap.put("appid", appId);
            pendingSplashParam = new ADParam(paramsMap);
            initSdk(appId);
        } else {
            if (adAgent == null) {
                adAgent = new Ad4399Agent();
            }
            adAgent.openSplash(posID, null, null);
        }
    }

    public boolean isSplashReady() {
        // adAgent is null until checkReady, a successful init or openSplash creates it.
        return adAgent.isSplashReady();
    }


    public void openAD(ADParam param, ADContainer aDContainer) {
        String adType = param.getType();
        LogUtil.i(Ad4399Manager.TAG, tag + "  openAD type " + adType + ",openType=" + param.getOpenType());
        switch (adType) {
            case "splash":
                adAgent.openSplash(param.getCode(), param, aDContainer);
                break;
            case "banner":
                adAgent.openBanner(param, aDContainer);
                break;
            case "plaque":
                adAgent.openInterstitial(param);
                break;
            case "video":
                adAgent.openRewardVideo(param);
                break;
            case "plaqueVideo":
                adAgent.openFullScreenVideo(param);
                break;
            case "natBanner":
                nativeAgent.openBanner(param, aDContainer);
                break;
            case "natPlaque":
                nativeAgent.openIntersitial(param, aDContainer);
                break;
            case "yuans":
                nativeAgent.openMsg(param, aDContainer);
                break;
            case "msg":
                // msg opens as an interstitial or a banner depending on openType; any other
                // openType does nothing.
                String openType = param.getOpenType();
                switch (openType) {
                    case "plaque":
                        nativeAgent.openIntersitial(param, aDContainer);
                        break;
                    case "banner":
                        nativeAgent.openBanner(param, aDContainer);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * video, splash and plaqueVideo take no close action here; the video case is listed but empty.
     */
    public void closeAD(ADParam param) {
        String adType = param.getType();
        LogUtil.i(Ad4399Manager.TAG, tag + "  Close type " + adType + ",openType=" + param.getOpenType());
        switch (adType) {
            case "plaque":
                adAgent.closeInterstitial(param);
                break;
            case "banner":
                adAgent.closeBanner(param);
                break;
            case "video":
                break;
            case "natBanner":
                nativeAgent.closeBanner(param);
                break;
            case "natPlaque":
                nativeAgent.closeIntersitial(param);
                break;
            case "yuans":
                nativeAgent.closeMsg(param);
                break;
            case "msg":
                String openType = param.getOpenType();
                switch (openType) {
                    case "plaque":
                        nativeAgent.closeIntersitial(param);
                        break;
                    case "banner":
                        nativeAgent.closeBanner(param);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
