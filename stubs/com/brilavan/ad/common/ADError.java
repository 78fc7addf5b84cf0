// Stand-in for the mediation framework's ad error: the code and message of a failed open.
package com.brilavan.ad.common;

public class ADError {
    private final String code;
    private final String msg;

    public ADError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
