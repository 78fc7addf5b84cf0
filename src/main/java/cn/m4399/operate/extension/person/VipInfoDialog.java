/*
 * Dialog showing the signed-in user's VIP level on its own layout. initViews first runs the base's
 * setup, then sets the nav bar title, makes the back control dismiss the dialog, and formats the
 * level string with the session's vipLevel. It reads SessionManager's userInfo when shown, so that
 * must have been fetched or cleared beforehand, or userInfo is still null.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavBarBuilder;

/**
 * Shows the user's VIP level.
 */
class VipInfoDialog extends BaseUserCenterDialog {

    VipInfoDialog(Activity activity) {
        super(activity, new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_vip_info_dialog")));
    }

    @Override
    protected void initViews() {
        super.initViews();
        new NavBarBuilder(findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container")))
                .title(ResourceHelper.stringId("m4399_ope_vip_info_title"))
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        ((TextView) findViewById(ResourceHelper.viewId("m4399_ope_id_tv_vip_level"))).setText(ResourceHelper.format(
                ResourceHelper.stringId("m4399_ope_vip_info_level"), SessionManager.getInstance().userInfo().vipLevel));
    }
}
