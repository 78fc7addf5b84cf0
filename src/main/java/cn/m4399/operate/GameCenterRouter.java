/*
 * isInstalled asks the package manager whether any activity answers the given action, using the
 * operate center's config context, so the config must be set first. route stores an app id that
 * start then sends as the app_id extra of a router-action intent.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a game's page in the game-center app through its router action.
 */
public class GameCenterRouter {
    private static final String ACTION = "com.m4399.gamecenter.action.ROUTER";
    private int appId;

    public static boolean isInstalled(String action) {
        return !OperateCenter.getInstance().getConfig().getContext().getPackageManager()
                .queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public GameCenterRouter route(int appId) {
        this.appId = appId;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivity(new Intent(ACTION).putExtra("app_id", appId));
    }
}
