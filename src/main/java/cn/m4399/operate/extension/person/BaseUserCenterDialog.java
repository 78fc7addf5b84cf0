/*
 * Base for the user-center dialogs: it forces cancelable, full-width, themed and animated
 * presentation onto the subclass's builder and ties the dialog to a broadcast. A receiver
 * registered on the owner activity dismisses the dialog when a matching broadcast arrives, and
 * dismissal unregisters it. Tapping the root layout leaves the whole user center through the
 * navigator.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.m4399.operate.ActivityChecker;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.extension.index.UserCenterNavigator;
import cn.m4399.operate.support.app.AbsDialog;

abstract class BaseUserCenterDialog extends AbsDialog {

    protected RelativeLayout rootLayout;
    private BroadcastReceiver closeReceiver;

    BaseUserCenterDialog(Activity activity, AbsDialog.Builder builder) {
        super(activity, builder
                .cancelable(true)
                .animation(ResourceHelper.styleId("m4399.Operate.Anim.UserCenterDialog"))
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .theme(ResourceHelper.styleId("m4399.Operate.UserCenterDialog.Theme")));
        // Set before the receiver exists, because dismiss later unregisters through
        // getOwnerActivity.
        setOwnerActivity(activity);
        // Register broadcast for external force close.
        registerCloseReceiver(activity);
    }

    private void registerCloseReceiver(final Activity activity) {
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Dismisses only while the activity is still active, and any Throwable raised
                    // during dismissal is logged so it does not escape onReceive.
                    if (ActivityChecker.isActive(activity)) {
                        dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        activity.registerReceiver(closeReceiver, UserCenterNavigator.intentFilter());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field makes repeated dismiss calls unregister only once, which avoids the
        // exception Android throws for an unregistered receiver.
        if (closeReceiver != null) {
            getOwnerActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(ResourceHelper.viewId("m4399_ope_id_rl_parent"));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitUserCenter();
            }
        });
        // Subclasses that call super.initViews get the root tap-to-exit and the navigator display;
        // rootLayout stays null until this method runs.
        UserCenterNavigator.show(rootLayout, 0);
    }

    @Override
    protected void initData() { }

    protected void exitUserCenter() {
        UserCenterNavigator.exit(getOwnerActivity());
    }
}
