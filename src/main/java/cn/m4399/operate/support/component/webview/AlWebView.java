package cn.m4399.operate.support.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds a WebView (its child in the layout): loads pages and runs scripts, keeping the
 * UrlHandlers the pages' URLs go to and the callback the "TimeoutCheck" bridge answers.
 */
public class AlWebView extends FrameLayout {
    private WebView webView;
    private JsResultCallback callback;
    private UrlHandler[] handlers;

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The WebView has to be the first child in the layout. Any other view there makes this
        // cast throw during inflation.
        webView = (WebView) getChildAt(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // This bridge is registered once, at inflation, so every page this view loads can call
        // TimeoutCheck.checkResponse.
        webView.addJavascriptInterface(new TimeoutCheck(), "TimeoutCheck");
    }

    public void loadUrl(String url, JsResultCallback listener, UrlHandler[] handlers) {
        // Each load replaces the callback and handlers, so only the latest caller gets answers and
        // URL handling.
        this.callback = listener;
        this.handlers = handlers;
        webView.loadUrl(url);
    }

    public void evaluateJs(String js, JsResultCallback callback, UrlHandler[] handlers) {
        this.callback = callback;
        this.handlers = handlers;
        // The script's own return value is dropped; answers come back only through the
        // TimeoutCheck bridge.
        webView.evaluateJavascript(js, null);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * Runs the handlers whose prefix the URL contains; true when one did.
     */
    boolean handleUrl(String url) {
        boolean handled = false;
        if (handlers != null) {
            for (UrlHandler handler : handlers) {
                // Every handler whose prefix occurs anywhere in the URL runs, not just the first
                // one.
                if (url.contains(handler.prefix())) {
                    handler.handle(webView, url);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Pages call it with their body; a blank body means the page timed out. The answer reaches
     * the callback on the main thread.
     */
    public class TimeoutCheck {
        private final Handler main = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void checkResponse(final String html) {
            // Bridge calls arrive off the main thread, so the answer is posted to the main looper.
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when this runs, not when the page calls in. A body of
                    // only spaces, e.g. " ", counts as "timeout".
                    callback.onResult(html, TextUtils.isEmpty(html.trim()) ? "timeout" : "ok");
                }
            });
        }
    }
}
