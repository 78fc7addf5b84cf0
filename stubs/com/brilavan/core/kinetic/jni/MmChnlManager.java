// Stand-in for the mediation framework's native channel manager: the channel's login switch comes from
// the app's meta-data "mm_channel_login" ("" when unset).
package com.brilavan.core.kinetic.jni;

import com.brilavan.pay.manager.PayManagerImpl;

public class MmChnlManager {
    public static final String LOGIN_META = "mm_channel_login";

    public static String getCLogin() {
        return PayManagerImpl.getInstance().modifyMeta(LOGIN_META);
    }
}
