// Stand-in for the mediation framework's feed ad view: shows a native ad's media view with a close control.
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.UIConmentUtil;

public class NativeMsgView extends FrameLayout {
    private CloseClickListener closeListener;

    public interface CloseClickListener {
        void closeClicked();
    }

    public NativeMsgView(Context context) {
        super(context);
    }

    public void renderView(NativeAdData data, ADParam param) {
        View media = data.getMediaView();
        UIConmentUtil.removeView(media);
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(getContext());
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.closeClicked();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setClickCloseListener(CloseClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
