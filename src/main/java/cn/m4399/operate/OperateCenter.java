/*
 * Process-wide singleton holding the operate center's config and the Activity passed to init, each
 * null until set. Helpers across the package read the config's context from here, so setConfig
 * must run before any of them.
 */
package cn.m4399.operate;

import android.app.Activity;

public class OperateCenter {
    private static final String VERSION = "1.0.0";
    private static final OperateCenter INSTANCE = new OperateCenter();
    private OperateCenterConfig config;
    private Activity activity;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
