// Stand-in for the mediation framework's handler helper: runs work on the main thread.
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
