// Stand-in for the mediation framework's pay application agent base: the framework hands on the
// application's start and keeps, for the host to see, whether the agent reported its init finished.
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

public abstract class BasePayApplicationAgent {
    private volatile boolean initFinished;

    public abstract void attachBaseContext(Application application, Context base);

    public abstract void onCreate(Application application);

    public abstract int getPayType();

    public void onInitFinish() {
        initFinished = true;
    }

    public boolean isInitFinished() {
        return initFinished;
    }
}
