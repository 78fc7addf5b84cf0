/*
 * Configures the 4399 OperateCenter SDK with a game key read through PayManagerImpl and the screen
 * orientation, then starts a background thread that decides whether to initialise the SDK. The
 * thread polls MmChnlManager's login value through enableCAIS. A non-zero result leads to
 * initOnMainThread, which posts OperateCenter.init to the main thread. The volatile mInit flag is
 * shared between these steps. Pay type, attribute and fee file name are fixed constants shared
 * with the application agent.
 */
package brilavan.mediation.pay.pay4399.agents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;

import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

public class Pay4399Agent extends BasePayAgent {

    public static final int PAYTYPE = 0;
    public static final int PAYATTR = 3;
    private static final String TAG = "pay-4399";
    private static final String PAYFILE = "feedata_4399.xml";
    /**
     * Set before the SDK init is posted, so later calls to initOnMainThread return without posting
     * it again.
     */
    private volatile boolean mInit = false;

    private OperateCenter mOpeCenter;

    @Override
    public boolean init(Context context) {
        // Without a game key the agent reports failure, and no config is set and no poll thread is
        // started.
        String gameKey = PayManagerImpl.getInstance().modifyMeta("4399_game_key");
        if (TextUtils.isEmpty(gameKey)) {
            return false;
        }

        mOpeCenter = OperateCenter.getInstance();
        if (mOpeCenter == null) {
            return false;
        }

        //初始化SDK
        OperateCenterConfig config = new OperateCenterConfig
                .Builder(context)
                .setDebugEnabled(false)
                .setGameKey(gameKey)
                .setOrientation(ConfigVigame.getInstance().getScreenOrientation())
                .build();

        mOpeCenter.setConfig(config);
        // Only the config is applied here; OperateCenter.init runs later, from the poll thread,
        // once the login value allows it.
        tryStartCAIS();

        return true;
    }

    private void tryStartCAIS() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int state = 0;
                int i = 0;
                // Each attempt first waits 3 s. A -1 result (missing or unparsable value) counts
                // as a retry, so three -1 results end the thread after about 9 s without init. A
                // result of 0 stops at once without init, and any other value such as 1 triggers
                // init.
                while (i < 3) {
                    try {
                        Thread.sleep(3 * 1000);
                        state = enableCAIS();
                        if (state == -1) {
                            i++;
                            continue;
                        } else {
                            if (state == 0) {
                                return;
                            }

                            initOnMainThread();
                            return;
                        }

                    } catch (InterruptedException e) {
                        // An interrupt ends polling without initialising the SDK.
                        return;
                    }
                }
            }
        }).start();
    }

    private void initOnMainThread() {
        if (mInit) {
            return;
        }
        mInit = true;
        //初始化SDK
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // Uses CoreManager's activity at the time the runnable executes, not the context
                // passed to init.
                mOpeCenter.init(CoreManager.getInstance().getActivity());
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {

    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    public String getSdkVersion() {
        // Stays empty until init has obtained the OperateCenter instance, even though the version
        // itself is read statically.
        if (mOpeCenter == null) {
            return "";
        }
        return OperateCenter.getVersion();
    }

    /**
     * Returns the parsed integer, for example "1" gives 1; empty or non-numeric text leaves the
     * default -1.
     */
    private int enableCAIS() {
        String loginProduct = MmChnlManager.getCLogin();
        int loginOpen = -1;
        try {
            if (!TextUtils.isEmpty(loginProduct)) {
                loginOpen = Integer.parseInt(loginProduct);
            }
        } catch (Exception e) {
        }
        LogUtil.i(TAG, "loginOpen = " + loginOpen);
        return loginOpen;
    }

}
