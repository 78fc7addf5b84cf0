/*
 * Base for dialogs that show one web page in an AlWebView. onContentChanged looks up the web view
 * by resource name once the layout is set, and initViews then sets its layer type and client and
 * loads the URL. The load passes this dialog as the JS result callback and the subclass's URL
 * handlers, which are none by default. onResult forwards to handleJsResult, which subclasses may
 * override; the base reacts only to a "timeout" response.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;

import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.JsResultCallback;
import cn.m4399.operate.support.component.webview.UrlHandler;

/**
 * Dialog showing a web page, closed from its nav bar or with Back; the page's timeout check answers to it.
 */
public abstract class BaseHtmlCloseDialog extends AbsDialog implements JsResultCallback {
    protected AlWebView webView;
    protected final String url;
    private final int layerType;

    /**
     * @param layerType the web view's layer type (0: none).
     */
    public BaseHtmlCloseDialog(Activity activity, String url, int layerType, AbsDialog.Builder builder) {
        // The builder is made cancelable in place, so Back closes the dialog whatever the caller
        // set.
        super(activity, builder.cancelable(true));
        setOwnerActivity(activity);
        this.url = url;
        this.layerType = layerType;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        webView = findViewById(ResourceHelper.viewId("m4399_ope_id_webview"));
    }

    @Override
    protected void initViews() {
        webView.setLayerType(layerType, null);
        webView.setWebViewClient(new AlWebViewClient(getContext(), webView));
        webView.loadUrl(url, this, createUrlHandlers());
    }

    @Override
    protected void initData() { }

    protected UrlHandler[] createUrlHandlers() {
        return null;
    }

    /**
     * Usable only after the content is set, because webView is null until onContentChanged runs.
     */
    protected void bindJsBridge(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    protected void closeDialog() {
        dismiss();
    }

    @Override
    public void onResult(String html, String response) {
        handleJsResult(html, response);
    }

    /**
     * A page that timed out tells the user the network failed.
     */
    protected void handleJsResult(String html, String response) {
        if ("timeout".equals(response)) {
            ToastUtils.show(ResourceHelper.stringId("m4399_ope_provider_no_network"));
        }
    }
}
