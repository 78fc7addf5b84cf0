package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * The user center's close broadcast and its dialogs' entrance.
 */
public class UserCenterNavigator {
    private static final String ACTION_EXIT = "cn.m4399.operate.action.EXIT_USER_CENTER";

    public static IntentFilter intentFilter() {
        return new IntentFilter(ACTION_EXIT);
    }

    public static void exit(Activity activity) {
        // setPackage keeps the broadcast inside this app, so only its own receivers using
        // intentFilter get it.
        activity.sendBroadcast(new Intent(ACTION_EXIT).setPackage(activity.getPackageName()));
    }

    /**
     * Fades the view in over the given milliseconds.
     */
    public static void show(View view, int duration) {
        // Starts fully transparent. For example, a duration of 300 fades the view in over 0.3 s,
        // and the animation starts on its own.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration);
    }
}
