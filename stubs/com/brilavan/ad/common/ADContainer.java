// Stand-in for the mediation framework's ad container: the host activity whose view tree shows the ads.
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.utils.LogUtil;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String type) {
        LogUtil.i("ADContainer", "addADView " + type);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }
}
