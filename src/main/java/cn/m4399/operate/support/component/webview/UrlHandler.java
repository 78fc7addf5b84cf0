package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

/**
 * Handles a page URL that contains its prefix.
 */
public interface UrlHandler {
    void handle(WebView view, String url);

    /**
     * This is matched with String.contains, so it can occur anywhere in the URL.
     */
    String prefix();
}
