/*
 * Receives a page body and the verdict TimeoutCheck derives from it: "timeout" or "ok".
 */
package cn.m4399.operate.support.component.webview;

public interface JsResultCallback {
    void onResult(String html, String response);
}
