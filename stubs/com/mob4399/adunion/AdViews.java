// Stand-in for the ad-union SDK's internals: main-thread results, the network check and the
// placeholder views its ads show (a tap reports a click, the "Close" button reports close).
package com.mob4399.adunion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean online(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static boolean empty(String code) {
        return code == null || code.length() == 0;
    }

    static FrameLayout make(Context context, String label, int colour, View.OnClickListener click, View.OnClickListener close) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(colour);
        ad.setOnClickListener(click);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button button = new Button(context);
        button.setText("Close");
        button.setOnClickListener(close);
        ad.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    // Full-screen ads cover the activity's content until closed.
    static void cover(Activity activity, View ad) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Takes the ad holding a pressed "Close" button off the screen.
    static void uncover(View closeButton) {
        View ad = (View) closeButton.getParent();
        ((ViewGroup) ad.getParent()).removeView(ad);
    }
}
