/*
 * Tells whether an Activity is non-null and neither finishing nor destroyed.
 */
package cn.m4399.operate;

import android.app.Activity;

public class ActivityChecker {

    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
