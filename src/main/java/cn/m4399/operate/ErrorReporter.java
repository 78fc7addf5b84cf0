/*
 * Collects an error report as form parameters and posts it to reportUrl. content, userAgent and
 * extra each set one parameter, overwrite an earlier value under the same key, and return the
 * reporter for chaining. send hands the map to RequestBuilder with Ack as the response handler.
 * Ack accepts any HTTP 200 answer and ignores its body; a failed send is only logged and never
 * reaches the caller.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseHandler;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a page's content and check result to the account server's error-report endpoint.
 */
public class ErrorReporter {
    /**
     * Public and mutable so the endpoint can be redirected, as Start does with its local server.
     */
    public static String reportUrl = "https://m.sdk-api.example/openapiv2/error-report.html";
    private final Map<String, String> params = new HashMap<>();

    public ErrorReporter content(String content) {
        params.put("content", content);
        return this;
    }

    public ErrorReporter userAgent(String userAgent) {
        params.put("user_agent", userAgent);
        return this;
    }

    public ErrorReporter extra(String extra) {
        params.put("extra", extra);
        return this;
    }

    public void send() {
        RequestBuilder.newBuilder()
                .url(reportUrl)
                .params(params)
                .execute(Ack.class, new ResultCallback<Ack>() {
                    @Override
                    public void onResult(ApiResult<Ack> result) {
                        if (!result.isSuccess()) {
                            LogUtil.e("ErrorReporter", "report not sent: " + result.message());
                        }
                    }
                });
    }

    public static class Ack implements ResponseHandler {

        @Override
        public void parse(JSONObject result) { }

        @Override
        public boolean isValid(int code, JSONObject result) {
            return code == 200;
        }
    }
}
