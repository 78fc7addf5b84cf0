// Stand-in for the mediation framework's view helper: takes a view out of its parent.
package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {
    public static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
