/*
 * Sends one form-encoded POST for each execute call and turns the reply into a typed result. url
 * and params only store state on the builder. execute starts a new thread that runs request and
 * then posts the ApiResult to MAIN, so the callback runs on the main looper whatever happened.
 * request encodes the params and writes them. It then picks the success or error stream by status
 * code and parses it with parseBody. Finally it builds the handler type through its no-argument
 * constructor and asks isValid before parse.
 */
package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form params to a URL off the main thread; the answer, parsed by a ResponseHandler,
 * comes back on the main thread.
 */
public class RequestBuilder {
    /**
     * One handler for all builders, bound to the main looper so every result is delivered on the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;
    /**
     * Starts empty, so a request without params() sends an empty body; params(null) would make
     * request throw inside its try and yield a failed ApiResult.
     */
    private Map<String, String> params = new HashMap<>();

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        // Replaces the map rather than merging, and keeps the caller's reference, which the
        // request thread reads later.
        this.params = params;
        return this;
    }

    /**
     * Each call starts its own thread. The callback is invoked exactly once, with a success or a
     * failure, since request never throws.
     */
    public <T extends ResponseHandler> void execute(final Class<T> type, final ResultCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult<T> result = request(type);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private <T extends ResponseHandler> ApiResult<T> request(Class<T> type) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Pairs are joined with '&' in the map's iteration order, and keys and values are
                // URL-encoded. For example, {"a":"1 2"} becomes "a=1+2". A null value is sent as
                // the text "null" via String.valueOf.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null; parseBody
            // then gives a null body that isValid must accept or reject.
            JSONObject body = parseBody(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // The handler type needs a no-argument constructor; if it has none, the reflective
            // call throws and the result is a failure.
            T handler = type.getDeclaredConstructor().newInstance();
            if (!handler.isValid(code, body)) {
                // For example, a 500 reply that the handler rejects yields the message "invalid
                // answer, http 500" and no data.
                return new ApiResult<>(false, "invalid answer, http " + code, null);
            }
            handler.parse(body);
            return new ApiResult<>(true, "", handler);
        } catch (Exception e) {
            // Malformed URLs, I/O errors and reflection errors all end here, with the exception's
            // text as the message.
            return new ApiResult<>(false, e.toString(), null);
        }
    }

    /**
     * Reads the whole stream in 4096-byte chunks and closes it; an empty or non-JSON body returns
     * null instead of failing the request.
     */
    private static JSONObject parseBody(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (JSONException e) {
            return null;
        }
    }
}
