/*
 * Wraps the AdUnion SDK's banner, interstitial, reward video and full-screen video objects, and
 * reports each ad's lifecycle back through its ADParam: load success or failure, show, click, open
 * success or failure, and closed. Load methods create SDK objects and store them by ADParam id in
 * SparseArrays. The matching open methods look them up by the same id, so a load must come before
 * its open. Interstitial and reward-video loads are serialized by ready and idle flags, and extra
 * requests wait in lists that are drained when the current ad closes or fails. Splash and banner
 * loads report success at once; the real work happens in openSplash (delegated to SplashAdHandler)
 * and in openBanner.
 */
package com.ad.ad4399;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Ad4399Agent {
    /**
     * Single SDK banner object, created on the first openBanner and reused afterwards; its
     * listener stays bound to that first call's ADParam and container.
     */
    private AdUnionBanner bannerAd;
    /**
     * ADParam of the latest openInterstitial; interstitial close and click callbacks report to
     * this param, not to the param that was loaded.
     */
    private ADParam interstitialParam;
    /**
     * Id of the last reward video reported as loaded, used to suppress a repeated onVideoAdLoaded
     * for the same id.
     */
    private int lastVideoId;
    private int lastOpenedId = -1;
    private SplashAdHandler splashHandler;
    /**
     * Reward video objects by ADParam id; an entry is added when a load starts and removed when
     * the ad is closed.
     */
    private SparseArray<AdUnionRewardVideo> rewardVideos = new SparseArray<>();
    private SparseArray<AdUnionInterstitial> interstitials = new SparseArray<>();
    /**
     * False from the start of an interstitial load until that ad fails or closes; while false, new
     * loads are queued.
     */
    private boolean interstitialReady = true;
    /**
     * Start time in ms of the last interstitial load, used for the 1000 ms spacing check.
     */
    private long lastInterstitialLoadTime = 0;
    /**
     * Interstitial load requests that arrived while another was in flight.
     */
    private List<ADParam> pendingInterstitials = new ArrayList<>();
    private ArrayList<ADParam> pendingParams = new ArrayList<>();
    /**
     * Cleared by closeBanner, so a banner that finishes loading afterwards is stored but not
     * attached.
     */
    private boolean bannerOpenRequested = true;
    /**
     * True once a banner view is attached; openBanner does not load again until closeBanner resets
     * it.
     */
    private boolean bannerShown = false;

    private View bannerView;
    private ADContainer splashContainer;
    /**
     * Blocks a second loadAd while one is outstanding; cleared by either banner load callback.
     */
    private boolean bannerLoading = false;
    /**
     * Hash of the last attached banner view; onBannerLoaded ignores a view with the same hash.
     */
    private int bannerViewHash = 0;
    private ArrayList<ADParam> spareParams = new ArrayList<>();
    /**
     * Reward video load requests made while another reward video was loading or playing.
     */
    private LinkedList<ADParam> pendingRewardVideos = new LinkedList<>();
    private LinkedList<ADParam> pendingVideoQueue = new LinkedList<>();
    private boolean rewardVideoCompleted = false;
    /**
     * True when no reward video is loading or playing.
     */
    private boolean rewardVideoIdle = true;

    /**
     * Holds at most one entry, because loadFullScreenVideo only creates a video when this map is
     * empty.
     */
    private SparseArray<AdUnionFullScreenVideo> fullScreenVideos = new SparseArray<>();
    /**
     * Params whose full-screen video has shown; close and click callbacks report to the single
     * entry here.
     */
    private List<ADParam> shownFullScreenParams = new ArrayList<>();
    private int lastShownFullScreenId = 0;


    public void loadSplash(ADParam adParam) {
        //直接返回广告有效
        adParam.setStatusLoadSuccess();
    }

    /**
     * Creates an AdUnionRewardVideo for the param's code, and the SDK listener drives the param's
     * status. The idle flag turns false here and becomes true again only on close or failure, so
     * exactly one of those callbacks must arrive before any queued request runs.
     */
    public void loadRewardVideo(ADParam param) {
        // Only one reward video loads or plays at a time; calls while busy wait in
        // pendingRewardVideos.
        if (!rewardVideoIdle) {
            pendingRewardVideos.add(param);
            return;
        }
        rewardVideoIdle = false;
        // No separate load call follows the constructor; onVideoAdLoaded or onVideoAdFailed
        // reports the outcome.
        AdUnionRewardVideo rewardVideo = new AdUnionRewardVideo(SDKManager.getInstance().getCurrentActivity(), param.getCode(), new OnAuRewardVideoAdListener() {
                    @Override
                    public void onVideoAdShow() {
                        param.onADShow();
                        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideoAdShow" + param.getId());
                    }

                    @Override
                    public void onVideoAdClicked() {
                        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideoAdClicked");
                        param.onClicked();
                    }

                    @Override
                    public void onVideoAdComplete() {
                        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideoAdComplete" + param.getId());
                        rewardVideoCompleted = true;
                    }

                    @Override
                    public void onVideoAdClosed() {
                        // Set before the recursive load below, so that load runs at once instead
                        // of being queued again.
                        rewardVideoIdle = true;
                        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideoAdClosed" + param.getId());
                        param.openSuccess();
                        rewardVideoCompleted = false;
                        param.setStatusClosed();
                        // Drops the played object, so a later open for this id fails until the id
                        // is loaded again.
                        rewardVideos.remove(param.getId());
                        if (pendingRewardVideos.size() > 0) {
                            // pollLast takes the newest request: with A, B and C queued, C loads
                            // next and A and B wait for later closes or failures.
                            loadRewardVideo(pendingRewardVideos.pollLast());
                        }
                    }

                    @Override
                    public void onVideoAdLoaded() {
                        // Reports only the first load for an id in a row: loads for 7 then 7
                        // report once, while 7, 8, 7 reports all three.
                        if (lastVideoId != param.getId()) {
                            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideoAdLoaded id" + param.getId());
                            param.onDataLoaded();
                            param.setStatusLoadSuccess();
                        }
                        lastVideoId = param.getId();
                    }

                    @Override
                    public void onVideoAdFailed(String msg) {
                        LogUtil.e(Ad4399Manager.TAG, "Ad4399Agent onVideoAdFailed  " + msg);
                        rewardVideoIdle = true;
                        param.setStatusLoadFail("", msg);
                        if (pendingRewardVideos.size() > 0) {
                            loadRewardVideo(pendingRewardVideos.pollLast());
                        }
                    }
                }
        );
        // Stored right after construction, so openRewardVideo can find the object by id even
        // before the load callback arrives.
        rewardVideos.put(param.getId(), rewardVideo);

    }

    /**
     * Removes the stored interstitial for this id from the map before showing it, so each loaded
     * object is shown at most once. On a miss it resets the ready flag, fails every queued load
     * request and reports openFail.
     */
    public void openInterstitial(ADParam adParam) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent openIntersitial");
        // Remembered so that the close and click callbacks, which were created at load time,
        // report to the param being opened.
        interstitialParam = adParam;
        AdUnionInterstitial interstitial = interstitials.get(adParam.getId());
        interstitials.remove(adParam.getId());
        if (interstitial != null) {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent openIntersitial success");
            adParam.onADShow();
            interstitial.show();
        }else {
            // Re-enables loading, because no interstitial for this id can now reach a close
            // callback.
            interstitialReady = true;
            if (pendingInterstitials.size() > 0) {
                for (int i = 0; i < pendingInterstitials.size(); i++) {
                    pendingInterstitials.get(i).setStatusLoadFail("","AdUnionInterstitial is null");
                }
                pendingInterstitials.clear();
            }
            adParam.openFail("","AdUnionInterstitial is null");
        }
    }

    /**
     * 播放全屏视频
     */
    public void openFullScreenVideo(ADParam adParam) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent open FullScreenVideo,id" + adParam.getId());
        AdUnionFullScreenVideo video = fullScreenVideos.get(adParam.getId());
        if (video != null && video.isReady()) {
            video.show();
        } else {
            adParam.openFail("", "AdUnionFullScreenVideo is null");
        }
    }

    public void openRewardVideo(ADParam param) {
        // Reset before showing so a completion flag left from an earlier play does not carry over.
        rewardVideoCompleted = false;
        AdUnionRewardVideo rewardVideo = rewardVideos.get(param.getId());
        if (rewardVideo != null) {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideo  openVideo " + " " +param.getId());
            rewardVideo.show();
        } else {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent onVideo:Please load the Ad first");
            // No load has stored an object for this id, or the ad was already closed and removed.
            param.openFail("", "AdUnionRewardVideo is null");
        }
    }

    public void loadBanner(ADParam adParam) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent loadBanner  adParam.getId:" + adParam.getId());
        //直接返回广告有效
        adParam.setStatusLoadSuccess();
    }

    /**
     * Example: a call at t=0 starts a load and a call at t=500 ms is queued; a call at t=1500 ms
     * is also queued if the first ad has not yet closed or failed.
     */
    public void loadInterstitial(final ADParam param) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent loadIntersitial adParam.getId:" + param.getId());
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent loadIntersitial canload=" + interstitialReady);
        // Loads need the previous one settled and more than 1000 ms since the last start;
        // otherwise the request waits in pendingInterstitials.
        if (interstitialReady && System.currentTimeMillis() - lastInterstitialLoadTime > 1000) {
            lastInterstitialLoadTime = System.currentTimeMillis();
            interstitialReady = false;
            OnAuInterstitialAdListener interstitialAdListener = new OnAuInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded() {
                    // A successful load leaves interstitialReady false, so later loads keep
                    // queuing until this ad is closed or fails.
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent Intertitial load success,id=" + param.getId());
                    param.onDataLoaded();
                    param.setStatusLoadSuccess();
                }

                @Override
                public void onInterstitialLoadFailed(String msg) {
                    param.setStatusLoadFail("", msg);
                    LogUtil.e(Ad4399Manager.TAG, "Ad4399Agent onInterstitialLoadFailed " + msg);
                    // Removes the failed object so that a later open for this id fails instead of
                    // showing it.
                    interstitials.remove(param.getId());
                    interstitialReady = true;
                    // Queued requests are failed with the same message rather than retried.
                    if (pendingInterstitials.size() > 0) {
                        for (int i = 0; i < pendingInterstitials.size(); i++) {
                            pendingInterstitials.get(i).setStatusLoadFail("", msg);
                        }
                        pendingInterstitials.clear();
                    }
                }

                @Override
                public void onInterstitialClosed() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent Intertitial closed,id=" + param.getId());
                    // Reports to the param passed to the latest openInterstitial.
                    interstitialParam.openSuccess();
                    interstitialParam.setStatusClosed();
                    interstitialReady = true;
                    if (pendingInterstitials.size() > 0) {
                        // Only the newest queued request is loaded; the older ones are cleared
                        // without any status callback.
                        loadInterstitial(pendingInterstitials.get(pendingInterstitials.size() - 1));
                        pendingInterstitials.clear();
                    }
                }

                @Override
                public void onInterstitialClicked() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent Intertitial clicked");
                    interstitialParam.onClicked();
                }
            };

            AdUnionInterstitial adUnionInterstitial =  new AdUnionInterstitial(SDKManager.getInstance().getCurrentActivity(),
                    param.getCode(), interstitialAdListener);
            // Stored by id right after construction, so openInterstitial can find the object by
            // the same id.
            interstitials.put(param.getId(), adUnionInterstitial);
        } else {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent loadIntersitial abandonedAdParamList.add:" + param.getId());
            pendingInterstitials.add(param);
        }
    }

    /**
     * Only one full-screen video is held at a time: when the map already has an entry, the request
     * is only logged and its param gets no status callback.
     */
    public void loadFullScreenVideo(final ADParam adParam) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo load,id" + adParam.getId());
        if (fullScreenVideos.size() == 0) {
            LogUtil.i("Ad4399Agent", "FullScreenVideo load AdUnionFullScreenVideo,id" + adParam.getId());
            AdUnionFullScreenVideo video = new AdUnionFullScreenVideo(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(),
                    SDKManager.getInstance().getCurrentActivity().getResources().getConfiguration().orientation, new OnAuFullScreenVideoAdListener() {
                @Override
                public void onVideoAdLoaded() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo onVideoAdLoaded,id" + adParam.getId());
                    adParam.onDataLoaded();
                    adParam.setStatusLoadSuccess();
                }

                @Override
                public void onVideoAdFailed(String error) {
                    LogUtil.e(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo load failed:" + error + ",id" + adParam.getId());
                    adParam.setStatusLoadFail("", error);
                    fullScreenVideos.remove(adParam.getId());
                }

                @Override
                public void onVideoAdShow() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo onVideoAdShow,id" + adParam.getId());
                    adParam.onADShow();
                    // Records the param here because the map entry is removed in this callback,
                    // and close and click still need the param.
                    shownFullScreenParams.add(adParam);
                    fullScreenVideos.remove(adParam.getId());
                }

                @Override
                public void onVideoAdClosed() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo onVideoAdClosed,id" + adParam.getId());
                    // With exactly one shown param recorded, close reports to that param;
                    // otherwise it reports to the param this listener was created for.
                    if (shownFullScreenParams.size() == 1 && shownFullScreenParams.get(0) != null) {
                        shownFullScreenParams.get(0).openSuccess();
                        shownFullScreenParams.get(0).setStatusClosed();
                    } else {
                        adParam.openSuccess();
                        adParam.setStatusClosed();
                    }
                    shownFullScreenParams.clear();
                    fullScreenVideos.remove(adParam.getId());
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo onAdVideoBarClick,id" + adParam.getId());
                    if (shownFullScreenParams.size() == 1 && shownFullScreenParams.get(0) != null) {
                        shownFullScreenParams.get(0).onClicked();
                    } else {
                        adParam.onClicked();
                    }
                }

                @Override
                public void onVideoAdComplete(boolean needCacheCourse) {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo onVideoAdComplete,id" + adParam.getId());
                }
            });
            // Stored under this param's id; openFullScreenVideo must use the same id to find it.
            fullScreenVideos.put(adParam.getId(), video);
        } else {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent FullScreenVideo add to list. id" + adParam.getId());
        }
    }

    public void closeInterstitial(ADParam adParam) {
        // Only sets the param's status; this method does not touch any SDK object.
        adParam.setStatusClosed();
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent closeIntersitial");
    }

    /**
     * The splash container is stored in splashContainer, which nothing else in this class reads.
     */
    public void openSplash(final String codeId, ADParam adParam, final ADContainer aDContainer) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent openSplash  code:" + codeId);
        splashContainer = aDContainer;
        splashHandler = new SplashAdHandler();
        splashHandler.openSplash(codeId, adParam, aDContainer);
    }


    /**
     * Checks the network, lazily creates the single AdUnionBanner, then calls loadAd unless a load
     * is pending or a banner is already shown. The view is attached, and open success reported, in
     * onBannerLoaded.
     */
    public void openBanner(final ADParam adParam, final ADContainer adContainer) {
        this.bannerOpenRequested = true;
        if (!isNetworkAvailable(SDKManager.getInstance().getCurrentActivity())) {
            LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent openBanner,network is not available.");
            adParam.openFail("","openBanner failed, network is not available.");
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent openBanner,id=" + adParam.getId());
        if (bannerAd == null) {
            // The listener captures this first call's adParam and adContainer; later openBanner
            // calls reuse this object, so its callbacks keep reporting to them.
            bannerAd = new AdUnionBanner(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new OnAuBannerAdListener() {
                @Override
                public void onBannerLoaded(View v) {
                    bannerView = v;
                    bannerLoading = false;
                    // Pivot at the top edge, so any vertical scaling of the view keeps its top
                    // fixed.
                    v.setPivotY(0);
                    // A view with the same hash as the last attached one is left where it is and
                    // not reattached.
                    if (bannerViewHash == v.hashCode()) {
                        return;
                    }
                    bannerViewHash = v.hashCode();
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent banner onBannerLoaded,id=" + adParam.getId());
                    // Detaches the view from any earlier parent, since addView throws when the
                    // child already has a parent.
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    // If closeBanner ran during the load, the view is kept in bannerView but not
                    // attached.
                    if (bannerOpenRequested) {
                        bannerShown = true;
                        // Height is 50 dp, plus 5 dp for UnifiedBannerView: at density 2.0 that
                        // gives 100 px, or 110 px.
                        int bannerHeight =  DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50);
                        if (v instanceof UnifiedBannerView) {
                            bannerHeight += DipUtils.dip2px(SDKManager.getInstance().getApplication(), 5);
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight);
                        params.gravity = Gravity.CENTER;
                        // The inner frame centers the ad, and the frame itself sits at the bottom
                        // center of the container.
                        FrameLayout bannerLayout = new FrameLayout(adContainer.getActivity());
                        bannerLayout.addView(v, params);
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight);
                        params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        bannerLayout.setLayoutParams(params2);
                        adContainer.addADView(bannerLayout, "banner");
                        adParam.onDataLoaded();
                        adParam.onADShow();
                        adParam.openSuccess();
                    }
                }

                @Override
                public void onBannerFailed(String msg) {
                    LogUtil.e(Ad4399Manager.TAG, "Ad4399Agent banner,id=" + adParam.getId() + ",  onBannerFailed" + msg);
                    // bannerShown stays false, so the next openBanner call loads again.
                    adParam.openFail("", msg);
                    bannerLoading = false;
                }

                @Override
                public void onBannerClicked() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent banner onBannerClicked,id=" + adParam.getId());
                    adParam.onClicked();
                }

                @Override
                public void onBannerClosed() {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399Agent banner onBannerClosed,id=" + adParam.getId());
                    // A user close goes through closeBanner, which also clears
                    // bannerOpenRequested.
                    closeBanner(adParam);
                }
            });
        }
        // A load is already running; its callback will attach the view.
        if (bannerLoading) {
            return;
        }
        if (!bannerShown) {
            bannerLoading = true;
            bannerAd.loadAd();
        }
    }



    /**
     * Returns false for a null context or no active network; otherwise returns the active
     * network's isAvailable.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                available = info.isAvailable();
            }
        }

        return available;
    }

    /**
     * Resetting bannerShown lets the next openBanner call loadAd again. bannerView is removed from
     * its parent but kept, and bannerViewHash is left unchanged, so a reload that delivers the
     * same view object is not reattached.
     */
    public void closeBanner(final ADParam adParam) {
        this.bannerOpenRequested = false;
        bannerShown = false;
        if (bannerView != null) {
            UIConmentUtil.removeView(bannerView);
        }
        adParam.setStatusClosed();
    }

    /**
     * True only after openSplash has created a handler and that handler reports the splash as
     * shown.
     */
    public boolean isSplashReady() {
        if (splashHandler != null) {
            return splashHandler.isSplashShown();
        } else {
            return false;
        }
    }
}
