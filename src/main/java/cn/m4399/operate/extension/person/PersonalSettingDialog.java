/*
 * Builds the user-center settings screen: a VIP entry, phone binding, password change, real-name
 * status, logout and a version line, each filled from the session's current user info. Every row
 * goes through setupItem, which sets a title, an optional value and the arrow. Taps open
 * BindPhoneDialog, ChangePasswordDialog, BindIdCardDialog or VipInfoDialog, or confirm a logout.
 * Rows are redrawn after the binding flows report back, and the phone row is also refreshed on
 * window focus changes.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.EventTracker;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.TextChecker;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountController;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavBarBuilder;

public class PersonalSettingDialog extends BaseUserCenterDialog {
    public PersonalSettingDialog(Activity activity) {
        super(activity,
                new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_setting_dialog")));
        setOwnerActivity(activity);
    }

    /**
     * 使用VIP数据来显示，如果没有设置vip的权限则不进行显示
     */
    private void setupVipItem() {
        ViewGroup vipInfoLl = this.setupItem(ResourceHelper.viewId("m4399_ope_id_ll_vip_info"),
                ResourceHelper.stringId("m4399_ope_vip_info_title"), null, true);
        // A VIP level of 0 hides the row. Any other level, including a negative one, shows the row
        // and makes it open VipInfoDialog.
        if (getUserInfo().vipLevel != 0) {
            vipInfoLl.setVisibility(View.VISIBLE);
            vipInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records event 26, then posts the VIP dialog to the owner activity's UI
                    // thread.
                    EventTracker.track(26);
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new VipInfoDialog(getOwnerActivity()).show();
                        }
                    });
                }
            });
        } else {
            vipInfoLl.setVisibility(View.GONE);
        }
    }

    private void updateBindPhoneItem() {
        // A bound phone shows the number itself. Otherwise the row shows the bind subtitle in grey
        // and starts the binding flow on tap.
        if (TextChecker.allNotEmpty(getUserInfo().phone)) {
            refreshBindPhoneItem();
        } else {
            View view = setupItem(ResourceHelper.viewId("m4399_ope_id_ll_bind_phone"),
                    ResourceHelper.stringId("m4399_ope_uc_action_bind_phone"),
                    ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_uc_action_bind_phone_sub_title")), true);
            TextView prompt = view.findViewById(ResourceHelper.viewId("m4399_ope_id_user_setting_prompt"));

            prompt.setTextColor(ResourceHelper.color(ResourceHelper.colorId("m4399_ope_color_999999")));
            setOnClick(ResourceHelper.viewId("m4399_ope_id_ll_bind_phone"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.track(22);

                    BindPhoneDialog.open(getOwnerActivity(), new ResultCallback<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> result) {
                            // BindPhoneDialog reports the same empty result whether binding worked
                            // or not, so success is judged by a phone number now being present in
                            // the session. Only then are the row and the toast updated.
                            if (TextChecker.allNotEmpty(getUserInfo().phone)) {
                                refreshBindPhoneItem();
                                ToastUtils.show(ResourceHelper.stringId("m4399_ope_uc_action_bind_phone_success"));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置密码修改项
     */
    private void setupPasswordItem() {
        // Passing null leaves the layout's own prompt text untouched; only the title and the arrow
        // are set.
        setupItem(ResourceHelper.viewId("m4399_ope_id_ll_center_pwd"),
                ResourceHelper.stringId("m4399_ope_uc_action_change_pwd"), null, true);
        setOnClick(ResourceHelper.viewId("m4399_ope_id_ll_center_pwd"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(23);
                ChangePasswordDialog.open(getOwnerActivity());
            }
        });
    }

    /**
     * 设置退出当前账号
     */
    private void setupLogoutItem() {
        setupItem(ResourceHelper.viewId("m4399_ope_id_ll_logout_account"),
                ResourceHelper.stringId("m4399_ope_uc_action_logout"), null, true);
        setOnClick(ResourceHelper.viewId("m4399_ope_id_ll_logout_account"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(24);
                // Confirming dismisses the prompt, leaves the user center, then logs out.
                // Cancelling only dismisses the prompt.
                new ConfirmDialog(getOwnerActivity(), new AbsDialog.Builder()
                        .positiveButton(ResourceHelper.stringId("m4399_ope_confirm"),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exitUserCenter();
                                AccountController.logout(true);
                            }
                        })
                        .content(ResourceHelper.stringId("m4399_ope_uc_logout_warning_msg"))
                        .negativeButton(ResourceHelper.stringId("m4399_action_cancel"),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })).show();
            }
        });
    }

    /**
     * 设置实名信息
     */
    private void updateAccountStatus() {
        // Maps the real-name status to a prompt text, a colour and whether the row can be tapped.
        // Statuses 0 and 1 use the primary colour, status 2 uses m4399_ope_color_ff5b45, and
        // statuses 0 to 2 are tappable only when completed is true. Statuses 3 to 5 show the
        // checking text in grey and are never tappable. Any other status leaves the row as it was.
        switch (getUserInfo().status) {
        case 0:
            setupIdCardItem(
                    ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_setting_click_perfect")),
                    getUserInfo().completed,
                    ResourceHelper.color(ResourceHelper.colorId("m4399_color_primary")));
            break;
        case 1:
            setupIdCardItem(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_setting_has_checked")),
                    getUserInfo().completed,
                    ResourceHelper.color(ResourceHelper.colorId("m4399_color_primary")));
            break;
        case 2:
            setupIdCardItem(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_setting_click_upd")),
                    getUserInfo().completed,
                    ResourceHelper.color(ResourceHelper.colorId("m4399_ope_color_ff5b45")));
            break;
        case 3:
        case 4:
        // For example, status 4 shows the checking text, hides the arrow and makes taps do
        // nothing.
        case 5:
            setupIdCardItem(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_setting_checking")),
                    false,
                    ResourceHelper.color(ResourceHelper.colorId("m4399_ope_color_999999")));
            break;
        default:
            break;
        }
    }

    /**
     * 修改绑定手机状态
     */
    private void refreshBindPhoneItem() {
        // Shows the session's phone number as the value, in the primary colour. Callers first
        // check that a number is present.
        View view = setupItem(ResourceHelper.viewId("m4399_ope_id_ll_bind_phone"),
                ResourceHelper.stringId("m4399_ope_uc_action_bind_phone"),
                SessionManager.getInstance().userInfo().phone,
                true);
        TextView prompt = view.findViewById(ResourceHelper.viewId("m4399_ope_id_user_setting_prompt"));

        prompt.setTextColor(ResourceHelper.color(ResourceHelper.colorId("m4399_color_primary")));
    }

    private UserInfo getUserInfo() {
        // Read from the session on every call, so each row uses whatever user info the session
        // currently holds.
        return SessionManager.getInstance().userInfo();
    }

    @Override
    protected void initViews() {
        // Base setup comes first: it finds the root layout and wires the outside tap that exits
        // the user center.
        super.initViews();

        // Toolbar.
        new NavBarBuilder(findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container")))
                .title(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_uc_title")))
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                })
                .addTools(ResourceHelper.layoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitUserCenter();
            }
        });

        setupVipItem();
        updateBindPhoneItem();
        setupPasswordItem();
        updateAccountStatus();
        setupLogoutItem();

        ((TextView) findViewById(ResourceHelper.viewId("m4399_ope_id_tv_version"))).setText(ResourceHelper.format(
                ResourceHelper.stringId("m4399_ope_vip_info_version"), SessionManager.appVersion()));
    }

    @Override
    protected void initData() { }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so the phone row picks up a number that was
        // bound while another dialog was in front.
        if (TextChecker.allNotEmpty(getUserInfo().phone)) {
            refreshBindPhoneItem();
        }
    }

    /**
     * 设置item内容
     *
     * @param id        itemView
     * @param title     标题id
     * @param value     内容
     * @param isVisible 箭头显示/隐藏
     */
    private ViewGroup setupItem(int id, int title, String value, boolean isVisible) {
        // The item must contain the title, prompt and arrow views. A null value leaves the prompt
        // as it was, neither cleared nor hidden, while a non-null value is set and made visible.
        // Example: setupItem(vipId, vipTitle, null, true) sets only the title and shows the arrow.
        ViewGroup item = findViewById(id);
        TextView titleView = item.findViewById(ResourceHelper.viewId("m4399_ope_id_user_center_setting"));
        titleView.setText(title);
        if (value != null) {
            TextView valueTv = item.findViewById(ResourceHelper.viewId("m4399_ope_id_user_setting_prompt"));
            valueTv.setText(value);
            valueTv.setVisibility(View.VISIBLE);
        }
        item.findViewById(ResourceHelper.viewId("m4399_ope_id_user_arrow")).setVisibility(isVisible ? View.VISIBLE : View.GONE);

        return item;
    }

    /**
     * 设置实名认证项
     *
     * @param sub       实名认证描述
     * @param clickable 是否可点击
     * @param color     认证描述颜色
     */
    private void setupIdCardItem(String sub, final boolean clickable, int color) {
        // Each call installs a listener that holds that call's clickable flag. When binding
        // reports back, updateAccountStatus runs again; since BindIdCardDialog calls back only
        // after refetching user info, the row then shows the new status and the new flag. A false
        // flag ignores taps entirely, including the event record.
        setOnClick(ResourceHelper.viewId("assist_center_bind_id_card"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    EventTracker.track(25);
                    BindIdCardDialog.open(getOwnerActivity(), new ResultCallback<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> result) {
                            // 更新UserInfo的展示.
                            updateAccountStatus();
                        }
                    });
                }
            }
        });

        View view = setupItem(ResourceHelper.viewId("assist_center_bind_id_card"),
                ResourceHelper.stringId("m4399_ope_setting_id_bind"), sub, clickable);
        TextView prompt = view.findViewById(ResourceHelper.viewId("m4399_ope_id_user_setting_prompt"));
        // The colour applies only to the prompt text; the arrow follows clickable through
        // setupItem.
        prompt.setTextColor(color);
    }
}
