/*
 * Loads native ads through the ad union SDK for three placements, told apart by the param type
 * ("natPlaque" from loadIntersitial, "natBanner" and "msg"), and shows them in an ADContainer.
 * loadNativeAd starts a request. On success createNativeData wraps the returned view in an
 * HVScrollView inside a NativeAdData, stored in nativeDataMap under the param id. An open method
 * later takes that entry, builds a layout around it and calls registerView, which reaches
 * registerNativeView through NativeRegisterListener. Interstitial and msg loads are gated by flags
 * set from each AdLoadCallback result, and a gated request is parked in adParamMap until the gate
 * reopens. Close paths drop the param's nativeDataMap and viewMap entries and detach its view.
 */
package com.ad.ad4399;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libAD.ad4399.widget.HVScrollView;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdAgent {
    private final String TAG = "Ad4399NativeAgent";
    /**
     * Keyed by ADParam id and package-visible because NativeRegisterListener reads and removes
     * entries; an open call for an id with no entry fails with openFail.
     */
    SparseArray<NativeAdData> nativeDataMap = new SparseArray<>();
    /**
     * Holds the callback passed to loadNativeAd for each param id, so registerStatusCallback can
     * fire it with true when that param reaches closed status.
     */
    private SparseArray<AdLoadCallback> callbackMap = new SparseArray<>();

    /**
     * Maps an ad code to one deferred request. The load callbacks read it and null it out before
     * replaying. loadIntersitial and loadMsg put a request here while their gate is shut.
     */
    private Map<String, ADParam> adParamMap = new HashMap<>();
    /**
     * Holds the container that registerNativeView accepted for each param id, so removeNativeData
     * can detach it later.
     */
    private SparseArray<View> viewMap = new SparseArray<>();
    /**
     * lastMsgTime is stamped by loadMsg and lastBannerTime by openBanner, and both feed the 500 ms
     * request throttle.
     */
    private long lastMsgTime;
    private long lastBannerTime;

    /**
     * True while a new interstitial request may go out; each load callback result overwrites it,
     * and closeIntersitial sets it back to true.
     */
    private boolean canLoadIntersitial = true;

    public void loadIntersitial(final ADParam param) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent loadIntersitial");
        // Only the newest parked request per code survives, because a second one under the same
        // code overwrites the first.
        if (!canLoadIntersitial) {
            adParamMap.put(param.getCode(), param);
            return;
        }
        loadNativeAd(param, -1, -2, new AdLoadCallback() {
            @Override
            public void onResult(boolean success) {
                // createNativeData passes false, so after a successful load the gate stays shut
                // until the ad fails, comes back empty or closes, each of which calls back with
                // true.
                canLoadIntersitial = success;
                ADParam adParam = adParamMap.get(param.getCode());
                // The slot is nulled before the replay so the same parked request is not replayed
                // again by a later callback.
                if (success && adParam != null) {
                    adParamMap.put(param.getCode(), null);
                    loadIntersitial(adParam);
                }
            }
        });
    }

    /**
     * Besides reopening the gate and detaching the view, reports openSuccess and then closed
     * status, because exposure of a natPlaque does not report openSuccess.
     */
    public void closeIntersitial(ADParam param) {
        canLoadIntersitial = true;
        removeNativeData(param);
        param.openSuccess();
        param.setStatusClosed();
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent natIntersitial to close");
    }

    private ArrayList<ADParam> paramList = new ArrayList<>();
    private boolean canLoadMsg = true;

    public void loadMsg(final ADParam param) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent loadMsg" + " -- canLoadMsg:" + canLoadMsg + " -- adParam:" + param.getId());
        // Parking happens before the throttle check, so a gated request is not rejected for being
        // too frequent until it is replayed.
        if (!canLoadMsg) {
            adParamMap.put(param.getCode(), param);
            return;
        }

        // Example: a call 300 ms after the last accepted one fails at once; lastMsgTime changes
        // only for calls that pass this check, so rejected calls do not extend the window.
        if ((System.currentTimeMillis() - lastMsgTime) < 500L) {
            param.openFail("", "msg Too many requests in a short period of time");
            return;
        }
        lastMsgTime = System.currentTimeMillis();

        loadNativeAd(param, -1, -1, new AdLoadCallback() {
            @Override
            public void onResult(boolean success) {
                // Same gate rule as loadIntersitial: false after data is created, true after an
                // error, an empty result or a close.
                canLoadMsg = success;
                LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent canload -- canLoadMsg:" + canLoadMsg);
                ADParam adParam = adParamMap.get(param.getCode());
                if (success && adParam != null) {
                    adParamMap.put(param.getCode(), null);
                    loadMsg(adParam);
                }
            }
        });

    }

    public void closeMsg(ADParam param) {
        canLoadMsg = true;
        removeNativeData(param);
        param.openSuccess();
        param.setStatusClosed();
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent msg to close");
    }

    /**
     * No gate here; the throttle compares against lastBannerTime, which openBanner sets, so a load
     * within 500 ms of the last banner opening fails.
     */
    public void loadBanner(final ADParam param) {
        if ((System.currentTimeMillis() - lastBannerTime) < 500L) {
            param.openFail("", "natBanner Too many requests in a short period of time");
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent loadBanner");
        loadNativeAd(param, -1, -2, new AdLoadCallback() {
            @Override
            public void onResult(boolean success) {
                // loadBanner never parks a request itself, so a replay here only happens if
                // loadIntersitial or loadMsg parked one under the same code.
                ADParam adParam = adParamMap.get(param.getCode());
                if (success && adParam != null) {
                    adParamMap.put(param.getCode(), null);
                    loadBanner(adParam);
                }
            }
        });
    }

    /**
     * Unlike the other two close methods, no load gate is touched here.
     */
    public void closeBanner(ADParam param) {
        removeNativeData(param);
        param.openSuccess();
        param.setStatusClosed();
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent natBanner to close");
    }

    /**
     * 注册广告状态监听，关闭时清理数据并回调
     *
     * @param adParam
     */
    void registerStatusCallback(final ADParam adParam) {
        // The listener matches by param id and acts only on closed status. It drops the data and
        // fires the stored load callback with true, which reopens the gate and replays any parked
        // request. It then unregisters itself, so each registration acts on at most one close.
        ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
            @Override
            public void onStatusChanged(ADParam param, int status) {
                if (param.getId() == adParam.getId()) {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent onStatusChanged NativeAd- type:" + param.getType() + " status:" + param.getStatus());
                }

                if (param.getId() == adParam.getId() && param.getStatus() == ADParam.ADItemStaus_Closed) {
                    nativeDataMap.remove(adParam.getId());
                    if (callbackMap.get(adParam.getId()) != null) {
                        callbackMap.get(adParam.getId()).onResult(true);
                    }
                    callbackMap.remove(adParam.getId());
                    ADManager.getInstance().removeADParamCallback(this);
                }
            }

            @Override
            public void onOpenResult(ADParam param, ADDefine.ADResult result, ADError error) {

            }

            @Override
            public void onClicked(ADParam param) {

            }

            @Override
            public void onNativeLoaded(ADParam param) {

            }
        });
    }

    /**
     * 加载广告数据
     * @param adParam
     * @param w
     * @param h
     */
    public void loadNativeAd(final ADParam adParam, int w, int h, final AdLoadCallback callback) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent loadNativeAD NativeAd- type:" + adParam.getType() + " adParam:" + adParam.getId());
        // A null callback leaves any callback already stored for this id in place.
        if (null != callback) {
            callbackMap.put(adParam.getId(), callback);
        }
        NativeAdSize size = new NativeAdSize(w, h);

        AuNativeAdListener auNativeAdListener = new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                // A null view counts as a load failure and calls back with true, so the gate for
                // the placement reopens instead of staying shut.
                if (null != view) {
                    createNativeData(view, adParam, callback);
                } else {
                    LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent NativeAd- type:" + adParam.getType() + " onAdSuccess 返回的广告数据是空的");
                    adParam.setStatusLoadFail("", "INativeAdData list is null");
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }

            @Override
            public void onNativeAdError(String msg) {
                LogUtil.e(Ad4399Manager.TAG, "Ad4399NativeAgent NativeAd- type:" + adParam.getType() + " ad error,AdCode=" + adParam.getCode() + ",Msg:" + msg);
                adParam.setStatusLoadFail("", msg);

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onNativeAdExposure() {
                LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent NativeAd- type:" + adParam.getType() + " ad show");
                adParam.onADShow();

                // A natPlaque reports openSuccess only when it closes, through onNativeAdClosed or
                // closeIntersitial; banners and msg count as opened on exposure.
                switch (adParam.getType()) {
                    case "natPlaque": //插入
                        //打开成功全屏注视关闭回调
                        break;
                    case "natBanner": //Banner
                    case "msg": //信息流
                        adParam.openSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNativeAdClicked() {
                LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent NativeAd- type:" + adParam.getType() + " ad click");
                adParam.onClicked();
            }

            @Override
            public void onNativeAdClosed() {
                LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent NativeAd- type:" + adParam.getType() + " ad closed");
                // Full-screen types report openSuccess only here, when the user has closed them.
                switch (adParam.getType()) {
                    case "natPlaque": //插入
                    case "natSplash": //开屏
                        //打开成功全屏注视关闭回调
                        adParam.openSuccess();
                        break;
                    case "natBanner": //Banner
                        break;
                    case "msg": //信息流
                        break;
                    default:
                        break;
                }

                // Closed status is set before the view is removed and before the callback reopens
                // the gate.
                adParam.setStatusClosed();

                removeNativeData(adParam);

                if (callback != null) {
                    callback.onResult(true);
                }
            }
        };
        // The SDK object is not kept; results arrive only through the listener above.
        new AdUnionNative(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), size, auNativeAdListener);
    }

    /**
     * The argument is the value stored into the load gate: true lets the next request through and
     * replays a parked one, false holds later requests.
     */
    interface AdLoadCallback {
        void onResult(boolean success);
    }

    /**
     * Stores the entry in nativeDataMap before calling back, so an open call triggered from the
     * callback can already find it.
     */
    private void createNativeData(View view, ADParam adParam, AdLoadCallback callback) {
        NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);

        // registerNativeView looks the ad view up by this tag inside the scroll view and fails
        // with code -10 when it is missing.
        view.setTag("adView");
        HVScrollView scrollview = new HVScrollView(view.getContext());

        scrollview.setBackgroundColor(Color.WHITE);
        scrollview.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        nativeData.setMediaView(scrollview);
        nativeData.setRenderType("model");
        // registerView calls on this data go through this listener, which carries the param to
        // registerNativeView.
        nativeData.setRegisterListener(new NativeRegisterListener(this, adParam));
        adParam.onDataLoaded();
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent createData - setNativeDataLoadSuccess" + " -- adParam:" + adParam.getId());
        adParam.setNativeDataLoadSuccess(nativeData);

        nativeDataMap.put(adParam.getId(), nativeData);

        if (null != callback) {
            callback.onResult(false);
        }
    }

    /**
     * Removes the view from its parent and drops its viewMap entry.
     */
    public void removeNativeData(ADParam adParam) {
        // A null param is ignored. The nativeDataMap entry is also dropped, so a later open for
        // the same id fails until a new load.
        if (null != adParam) {
            nativeDataMap.remove(adParam.getId());
            View removeView = viewMap.get(adParam.getId());
            viewMap.remove(adParam.getId());
            if (removeView != null) {
                UIConmentUtil.removeView(removeView);
            }
        }
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's pixel metrics; openIntersitial uses this and getScreenHeight
        // to size a plaque that has no explicit size.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private ADContainer bannerContainer;

    public void openBanner(final ADParam adParam, ADContainer adContainer) {
        NativeAdData nativeData = nativeDataMap.get(adParam.getId());
        // Missing data or a missing media view ends the open with openFail and clears any stale
        // entry for the id.
        if (nativeData == null || nativeData.getMediaView() == null) {
            adParam.openFail("", "natBanner munknow error, open failed");
            nativeDataMap.remove(adParam.getId());
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent openBanner");
        // Stamping here rather than in loadBanner makes the throttle measure from the last banner
        // that was actually opened.
        lastBannerTime = System.currentTimeMillis();
        if (bannerContainer != adContainer) {
            bannerContainer = adContainer;
        }
        Activity activity = adContainer.getActivity();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Layout and view ids are resolved by name at runtime; getIdentifier returns 0 when the
        // resource is missing.
        View bannerView = inflater.inflate(getLayoutIdByName(activity, "native_all_banner"), null, false);
        RelativeLayout adCoverLayout = bannerView.findViewById(getIdByName(activity, "native_ad_container"));
        adCoverLayout.removeAllViews();
        adCoverLayout.addView(nativeData.getMediaView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Full width and 50 dp tall, anchored to the bottom center of the container.
        FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50.0f));
        adLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerView.setLayoutParams(adLayout);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(bannerView);
        // The view is registered before addADView attaches it; NativeRegisterListener retries once
        // after 200 ms when the view has no parent yet.
        nativeData.registerView((ViewGroup) bannerView, clickViews, null);
        adContainer.addADView(bannerView, "natBanner");
    }

    public void openIntersitial(final ADParam adParam, ADContainer adContainer) {
        NativeAdData nativeData = nativeDataMap.get(adParam.getId());
        if (nativeData == null || nativeData.getMediaView() == null) {
            adParam.openFail("", "natIntersitial unknow error, open failed");
            nativeDataMap.remove(adParam.getId());
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent openIntersitial");
        Activity activity = adContainer.getActivity();
        // The media view is inserted at index 0 of the plaque, so the title, description and close
        // image are drawn above it.
        View plaqueView = activity.getLayoutInflater().inflate(getLayoutIdByName(activity, "native_all_plaque"),  null);

        TextView titleTV = plaqueView.findViewById(getIdByName(activity, "tv_tittle"));
        TextView descTV = plaqueView.findViewById(getIdByName(activity, "tv_desc"));
        ImageView closeImg = plaqueView.findViewById(getIdByName(activity, "img_close"));
        ((ViewGroup) plaqueView).addView(nativeData.getMediaView(), 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        titleTV.setText("");
        descTV.setText("");
        // Closing by this button goes through closeIntersitial, which reopens the interstitial
        // gate.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIntersitial(adParam);
            }
        });

        FrameLayout layer = new FrameLayout(activity);

        // 广告宽高，为0时按屏幕尺寸居中显示
        String w = adParam.getValue("width");
        // An empty value leaves -1, the match-parent size, and "0" for width or height selects the
        // centered fallback size below.
        int width = -1;
        if (w.length() > 0) {
            width = Integer.parseInt(w);
        }
        String h = adParam.getValue("height");
        int height = -1;
        if (h.length() > 0) {
            height = Integer.parseInt(h);
        }

        // 广告位置
        String xs = adParam.getValue("x");
        int x = -1;
        if (xs.length() > 0) {
            x = Integer.parseInt(xs);
        }
        String ys = adParam.getValue("y");
        int y = -1;
        if (ys.length() > 0) {
            y = Integer.parseInt(ys);
        }

        FrameLayout.LayoutParams plaqueParams = new FrameLayout.LayoutParams(width, height);
        // The fallback uses 90% of the shorter screen side as width and 4/5 of that as height.
        // Example: on a 1080x1920 screen, max = 1080*9/10 = 972 and height = 972*4/5 = 777 after
        // integer division, centered.
        if (width == 0 || height == 0) {
            int max = getScreenWidth(activity);
            if (max < getScreenHeight(activity)) {
                max = (getScreenWidth(activity) * 9) / 10;
            } else {
                max = (getScreenHeight(activity) * 9) / 10;
            }
            plaqueParams.width = max;
            plaqueParams.height = (max * 4) / 5;
            plaqueParams.gravity = Gravity.CENTER;
        } else {
            // Otherwise the parsed x and y become left and top margins, each -1 when unset.
            plaqueParams.setMargins(x, y, -1,-1);
        }

        layer.addView(plaqueView, plaqueParams);

        nativeData.registerView(layer, null, null);
        adContainer.addADView(layer, "natPlaque");
    }

    public void openMsg(final ADParam adParam, ADContainer adContainer) {
        NativeAdData nativeData = nativeDataMap.get(adParam.getId());
        if (nativeData == null || nativeData.getMediaView() == null) {
            adParam.openFail("", "natIntersitial unknow error, open failed");
            nativeDataMap.remove(adParam.getId());
            return;
        }
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent openMsg");
        //view为模板view，传入后会对此view进行渲染
        NativeMsgView nativeMsgView = new NativeMsgView(SDKManager.getInstance().getApplication());
        // NativeMsgView renders its own template from the loaded data; closing it goes through
        // closeMsg, which reopens the msg gate.
        nativeMsgView.renderView(nativeData, adParam);
        nativeMsgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
            @Override
            public void closeClicked() {
                closeMsg(adParam);
            }
        });

        List<View> clickViews = new ArrayList<>();
        clickViews.add(nativeMsgView);
        // Passes the msg view's own LayoutParams, which are null before the view is attached;
        // registerView then hands on default ones.
        nativeData.registerView(nativeMsgView, clickViews, nativeMsgView.getLayoutParams());
        adContainer.addADView(nativeMsgView, "msg");
        // openSuccess is reported right after the view is added, as well as on exposure for msg
        // ads.
        adParam.openSuccess();
    }

    /**
     * Both id helpers return 0 when no resource of that name exists in the app package.
     */
    private int getLayoutIdByName(Context context, String viewName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(viewName, "layout", context.getPackageName());
    }

    private int getIdByName(Context context, String viewName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(viewName, "id", context.getPackageName());
    }

    /**
     * Reached only once viewGroup has a parent. lp must be non-null because its fields are logged.
     * The call records viewGroup in viewMap, so removeNativeData can later detach it.
     */
    void registerNativeView(final ViewGroup viewGroup, NativeAdData nativeData, final ADParam adParam, FrameLayout.LayoutParams lp) {
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent registerView NativeAd- type:" + adParam.getType() + " status:" + adParam.getStatus());
        LogUtil.i(Ad4399Manager.TAG, "Ad4399NativeAgent registerView NativeAd- w:" + lp.width + " h:" + lp.height);

        final View mediaView = nativeData.getMediaView();
        // The media view must still contain the child tagged "adView" by createNativeData.
        if (mediaView == null || mediaView.findViewWithTag("adView") == null) {
            adParam.openFail("-10", "adview is null");
            return;
        }

        // Saved here and reapplied once the ad view inside the scroll view has been measured with
        // a non-zero size.
        final ViewGroup.LayoutParams originalLayoutParams = viewGroup.getLayoutParams();

        if (mediaView instanceof HVScrollView) {
            try {
                ViewTreeObserver observer = mediaView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    // Each registration counts its own retries.
                    private int layoutRetryCount = 0;

                    @Override
                    public boolean onPreDraw() {
                        // Example: if the ad view stays 0x0, passes one to six each count up, and
                        // the seventh pass removes the listener without reapplying the saved
                        // params.
                        if (layoutRetryCount < 6) {
                            layoutRetryCount ++;
                            ViewGroup retryView = mediaView.findViewWithTag("adView");
                            // Either dimension being positive is enough to count as laid out.
                            if ((retryView.getWidth() > 0) || (retryView.getHeight() > 0)) {
                                viewGroup.setLayoutParams(originalLayoutParams);
                                mediaView.getViewTreeObserver().removeOnPreDrawListener(this);
                                layoutRetryCount = 0;
                            }
                        } else {
                            mediaView.getViewTreeObserver().removeOnPreDrawListener(this);
                            layoutRetryCount = 0;
                        }
                        // Returning false cancels that frame's draw, so drawing is held back while
                        // the listener stays attached.
                        return false;
                    }
                });
            } catch (Throwable e) {
                LogUtil.e(TAG, "mediaView addOnGlobalLayoutListener error", e);
            }

        }
        viewMap.put(adParam.getId(), viewGroup);
    }
}
