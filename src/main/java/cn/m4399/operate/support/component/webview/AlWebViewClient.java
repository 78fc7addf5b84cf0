package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the URLs of finished pages and of links to the web view's UrlHandlers; a handled link
 * is not loaded.
 */
public class AlWebViewClient extends WebViewClient {
    private final AlWebView webView;

    public AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading a link that a handler took.
        return webView.handleUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Finished pages go through the same handlers, and the result is ignored because loading
        // is already done.
        webView.handleUrl(url);
    }
}
