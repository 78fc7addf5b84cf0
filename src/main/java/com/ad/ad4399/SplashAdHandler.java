/*
 * Shows a splash ad from the ad union SDK in a full-screen layout. The outcome goes to the ADParam
 * when one was given, and otherwise to ADParam.splashTrack with the saved ad code. loadSplash
 * attaches the layout, starts the SDK request and a 5 s timeout. Each SDK callback except
 * exposure, and the timer, ends in finishSplash, which marks the run finished, cancels the timer
 * and removes the layout. splashShown records exposure, so a plain dismissal counts as success
 * only after the ad was seen.
 */
package com.ad.ad4399;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.libAD.ad4399.R;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

public class SplashAdHandler implements OnAuSplashAdListener {

    private String TAG = "Ad4399SplashActivity";
    private ADParam adParam = null;
    /**
     * Both flags are reset by loadSplash at the start of each run.
     */
    private boolean splashShown = false;
    private boolean splashFinished = false;

    /**
     * Set only by openSplash; a direct loadSplash call keeps the previous code for tracking.
     */
    private String adCode = "";

    @Override
    public void onSplashClicked() {
        LogUtil.i(Ad4399Manager.TAG, TAG + " Splash ad clicked");
        // A click counts as a successful open and ends the splash, so the dismissal that may
        // follow returns early.
        if (this.adParam != null) {
            this.adParam.onClicked();
            this.adParam.openSuccess();
        } else {
            ADParam.splashTrack("ad4399", ADParam.EVENTStatus.CLICKED, adCode);
        }
        finishSplash();
    }

    @Override
    public void onSplashDismissed() {
        LogUtil.i(Ad4399Manager.TAG, TAG + " Splash ad dismissed");
        // A dismissal after a click or a timeout was already reported by that path.
        if (splashFinished) {
            return;
        }
        if (this.adParam != null) {
            // Without exposure, a dismissal is reported as a failed load with code -13.
            if (this.splashShown) { // 展示了成功关闭
                this.adParam.openSuccess();
            } else {
                this.adParam.openFail("-13", "splash ad load failed");
            }
        } else {
            if (this.splashShown) { // 展示了成功关闭
                ADParam.splashTrack("ad4399", ADParam.EVENTStatus.SHOW, adCode);
            } else {
                ADParam.splashTrack("ad4399", ADParam.EVENTStatus.LOADFAIL, adCode);
            }
        }

        finishSplash();
    }

    @Override
    public void onSplashExposure() {
        LogUtil.i(Ad4399Manager.TAG, TAG + " Splash ad exposure");
        // Exposure stops the timeout, so an ad that stays on screen longer than 5 s is not
        // reported as a timeout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (this.adParam != null) {
            this.adParam.onDataLoaded();
            this.adParam.onADShow();
        } else {
            ADParam.splashTrack("ad4399", ADParam.EVENTStatus.SHOW, adCode);
        }

        splashShown = true;
    }

    @Override
    public void onSplashLoadFailed(String msg) {
        LogUtil.i(Ad4399Manager.TAG, TAG + " Splash ad load failed:" + msg);
        if (this.adParam != null) {
            this.adParam.openFail("-5", msg);
        } else {
            ADParam.splashTrack("ad4399", ADParam.EVENTStatus.LOADFAIL, adCode);
        }
        finishSplash();
    }

    private void removeSplash() {
        LogUtil.i(Ad4399Manager.TAG, TAG + " removeSplash");
        if (splashLayout != null) {
            // View removal is posted to the layout's queue, while the closed status or CLOSE track
            // below is reported at once.
            splashLayout.post(new Runnable() {
                @Override
                public void run() {
                    splashLayout.removeAllViews();
                    splashLayout.setVisibility(View.INVISIBLE);
                    UIConmentUtil.removeView(splashLayout);
                }
            });
        }
        if (this.adParam != null) {
            this.adParam.setStatusClosed();
        } else {
            ADParam.splashTrack("ad4399", ADParam.EVENTStatus.CLOSE, adCode);
        }
    }

    /**
     * Param and code are saved first because the SDK callbacks and the timeout read them.
     */
    void openSplash(String adCode, ADParam adParam, ADContainer adContainer) {
        LogUtil.i(Ad4399Manager.TAG, TAG + " openSplash" + " - code=" + adCode);
        // 保存参数，为上报做准备
        this.adParam = adParam;
        this.adCode = adCode;
        loadSplash(adCode, adContainer);
    }

    public boolean isSplashShown() {
        return splashShown;
    }

    private CountDownTimer countDownTimer;
    private RelativeLayout splashLayout = null;
    private ViewGroup splashContainer;

    /**
     * 加载开屏广告
     *
     * @param id 广告id
     */
    public void loadSplash(String id, ADContainer adContainer) {
        LogUtil.i(Ad4399Manager.TAG, TAG + " openSplash" + " - id = " + id);
        Activity activity;
        // Without a container, the SDK's current activity hosts the splash and its "splash" layout
        // receives it at full size.
        if (adContainer != null) {
            activity = adContainer.getActivity();
        } else {
            activity = SDKManager.getInstance().getCurrentActivity();
        }
        splashShown = false;
        splashFinished = false;
        // Reuses a splash layout already present in the activity, taken off its parent first, and
        // inflates one only if none is found.
        splashLayout = activity.findViewById(R.id.ad4399_splash_layout);
        if (null == splashLayout) {
            splashLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.m4399_activity_splash, null);
        } else {
            UIConmentUtil.removeView(splashLayout);
        }
        if (adContainer != null) {
            adContainer.addADView(splashLayout, "splash");
        } else {
            SDKManager.getInstance().getLayout("splash").addView(splashLayout, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The default background is set only for runs without an ADParam.
        if (this.adParam == null) {
            splashLayout.setBackgroundResource(R.drawable.bg_splash_vigame);
        }

        // Looked up through the activity, so it is found only because the splash layout was
        // attached just above.
        splashContainer = activity.findViewById(R.id.splash_container);

        AdUnionSplash adUnionSplash = new AdUnionSplash();
        adUnionSplash.loadSplashAd(activity, splashContainer, id, this);

        // createTimeout cancels any earlier timer, so only one timeout runs per handler; ticks
        // every 100 ms do nothing.
        createTimeout(5000);
        countDownTimer.start();
    }

    private void createTimeout(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                LogUtil.i(Ad4399Manager.TAG, TAG + " Ad4399SplashActivity" + " timeout onFinish");
                if (adParam != null) {
                    // A timeout reports code -15 and ends the splash like the other terminal
                    // callbacks.
                    adParam.openFail("-15", "splash load ad timeout");
                } else {
                    ADParam.splashTrack("ad4399", ADParam.EVENTStatus.LOADFAIL, adCode);
                }
                finishSplash();
            }
        };

    }

    private void finishSplash() {
        // Set before removal so a dismissal callback arriving afterwards is ignored by
        // onSplashDismissed.
        splashFinished = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        removeSplash();
    }

}
