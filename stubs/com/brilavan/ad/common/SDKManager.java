// Stand-in for the mediation framework's SDK manager: answers the host's current activity and
// application from CoreManager, and gives the layout ads are added to.
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getActivity();
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    public void setAutoHideFlag(boolean autoHide) {
        LogUtil.i("SDKManager", "autoHide=" + autoHide);
    }

    public ViewGroup getLayout(String type) {
        return getCurrentActivity().findViewById(android.R.id.content);
    }
}
