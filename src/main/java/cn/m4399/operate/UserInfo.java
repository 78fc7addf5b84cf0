/*
 * Account fields that parse fills from the user-info JSON: phone, status, completed, vip_level and
 * state. The opt getters fall back to an empty string, 0 or false when a key is missing. isValid
 * accepts only HTTP 200 with a non-null body.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.ResponseHandler;

import org.json.JSONObject;

/**
 * The signed-in user's account, as the account server's user-info answer gives it.
 */
public class UserInfo implements ResponseHandler {
    public String phone;
    public int status;
    public boolean completed;
    public int vipLevel;
    public String state;

    @Override
    public void parse(JSONObject result) {
        phone = result.optString("phone");
        status = result.optInt("status");
        completed = result.optBoolean("completed");
        vipLevel = result.optInt("vip_level");
        state = result.optString("state");
    }

    @Override
    public boolean isValid(int code, JSONObject result) {
        return code == 200 && result != null;
    }
}
