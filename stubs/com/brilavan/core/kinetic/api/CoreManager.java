// Stand-in for the mediation framework's core: holds the host's current activity and application,
// which the host hands in; SDKManager answers from here too.
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private Activity activity;
    private Application application;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            application = activity.getApplication();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }
}
