/*
 * RequestBuilder calls isValid with the HTTP code and body first, and calls parse only if that
 * passes.
 */
package cn.m4399.operate.support.network;

import org.json.JSONObject;

public interface ResponseHandler {
    void parse(JSONObject result);

    boolean isValid(int code, JSONObject result);
}
