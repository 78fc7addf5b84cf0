/*
 * Shows a short toast of a string resource through the config's context.
 */
package cn.m4399.operate;

import android.widget.Toast;

public class ToastUtils {

    public static void show(int textId) {
        Toast.makeText(OperateCenter.getInstance().getConfig().getContext(), textId, Toast.LENGTH_SHORT).show();
    }
}
