// Stand-in for the mediation framework's ad source settings: the app id the host configures.
package com.brilavan.ad.common;

public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
