/*
 * Looks up resource ids by name and type with getIdentifier in the package of the operate center's
 * config context, and reads strings and colors by id from that same context. Every call goes
 * through OperateCenter's config, so none works before setConfig. A name with no match yields id
 * 0, since getIdentifier returns 0 when nothing is found.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Finds resources by name in the app's package.
 */
public class ResourceHelper {

    private static Context context() {
        return OperateCenter.getInstance().getConfig().getContext();
    }

    private static int id(String name, String type) {
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static int styleId(String name) {
        return id(name, "style");
    }

    public static int viewId(String name) {
        return id(name, "id");
    }

    public static int stringId(String name) {
        return id(name, "string");
    }

    public static int layoutId(String name) {
        return id(name, "layout");
    }

    public static int colorId(String name) {
        return id(name, "color");
    }

    public static String getString(int id) {
        return context().getString(id);
    }

    public static String format(int id, Object... args) {
        return context().getString(id, args);
    }

    @SuppressWarnings("deprecation")
    public static int color(int id) {
        return context().getResources().getColor(id);
    }
}
