// Stand-in for the mediation framework's pay manager: reads the host application's manifest meta-data.
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.kinetic.api.CoreManager;

public class PayManagerImpl {
    private static final PayManagerImpl INSTANCE = new PayManagerImpl();

    public static PayManagerImpl getInstance() {
        return INSTANCE;
    }

    // The meta-data value under key as text, "" when there is none.
    public String modifyMeta(String key) {
        Application app = CoreManager.getInstance().getApplication();
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
