/*
 * Shows the phone-binding web page in a dialog and reports back when the page signals success.
 * open requests a BIND_PHONE URL through OauthUrlHelper and shows the dialog only if that
 * succeeds. After each page load, a script passes the body HTML to the page's TimeoutCheck object,
 * and its answer goes both to the base handler and to an error report. A URL handler keyed on
 * "result=success" refreshes the user info, notifies the caller and closes the dialog.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavBarBuilder;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.JsResultCallback;
import cn.m4399.operate.support.component.webview.UrlHandler;

class BindPhoneDialog extends BaseHtmlCloseDialog {
    static final private String BIND_PHONE_TYPE = "BIND_PHONE";
    /**
     * May be null. It receives ApiResult.EMPTY after a success URL whether or not a phone was
     * really bound, so the caller must inspect the session itself.
     */
    private final ResultCallback<Void> callback;

    BindPhoneDialog(Activity activity, String url, ResultCallback<Void> callback) {
        super(activity, url, 0, new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_general_html_dialog")));
        this.callback = callback;
    }

    private void initNavBar() {
        // Toolbar.
        new NavBarBuilder(findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container")))
                .title(ResourceHelper.stringId("m4399_ope_uc_action_bind_phone"))
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                })
                .addTools(ResourceHelper.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                closeDialog();
                            }
                        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        initNavBar();
        // Installed after super.initViews and initNavBar; this client drives the timeout check on
        // every finished page.
        webView.setWebViewClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                BindPhoneDialog.this.webView.evaluateJs("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);",
                        new JsResultCallback() {
                            @Override
                            public void onResult(String html, String response) {
                                // Each script result is both handled by the base dialog and sent
                                // as an error report containing the HTML, the web view's user
                                // agent and the response.
                                BindPhoneDialog.super.handleJsResult(html, response);

                                new ErrorReporter()
                                        .content(html)
                                        .userAgent(BindPhoneDialog.this.webView.getUserAgent())
                                        .extra(response)
                                        .send();
                            }
                        }, new UrlHandler[]{new UrlHandler() {
                            @Override
                            public void handle(WebView webView, String url) {
                                // Unlike the id-card flow, this call passes false as the first
                                // argument. The callback and dismissal run whatever the fetch
                                // returns.
                                SessionManager.getInstance().fetchUserInfo(false, false, new ResultCallback<UserInfo>() {
                                    @Override
                                    public void onResult(ApiResult<UserInfo> result) {
                                        // 绑定结果：失败或成功，不在这里处理。
                                        if (callback != null) {
                                            callback.onResult(ApiResult.EMPTY);
                                        }
                                        dismiss();
                                    }
                                });
                            }

                            @Override
                            public String prefix() {
                                return "result=success";
                            }
                        }});
                // The base page-finished handling runs only after the script has been queued.
                super.onPageFinished(view, url);
            }
        });
    }

    static void open(final Activity activity, final ResultCallback<Void> callback) {
        OauthUrlHelper.requestUrl(activity, BIND_PHONE_TYPE, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    new BindPhoneDialog(activity, result.data(), callback).show();
                }
            }
        });
    }
}
