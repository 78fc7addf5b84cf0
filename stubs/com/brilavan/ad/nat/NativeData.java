// Stand-in for the mediation framework's native data: the hook that registers a shown ad view.
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams lp);
    }
}
