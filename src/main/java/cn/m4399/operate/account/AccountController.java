/*
 * Logs a logout and empties the session's user info; byUser is used only in the log line.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.SessionManager;

import com.brilavan.core.common.utils.LogUtil;

public class AccountController {

    public static void logout(boolean byUser) {
        LogUtil.i("AccountController", "logout, by user: " + byUser);
        SessionManager.getInstance().clearUserInfo();
    }
}
