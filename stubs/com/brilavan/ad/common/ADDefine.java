// Stand-in for the mediation framework's ad constants: the result an open reports.
package com.brilavan.ad.common;

public class ADDefine {
    public enum ADResult {
        SUCCESS, FAIL
    }
}
