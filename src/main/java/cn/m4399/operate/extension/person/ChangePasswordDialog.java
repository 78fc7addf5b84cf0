/*
 * Shows the change-password web page in a dialog. open requests a CHANGE_PASSWORD URL through
 * OauthUrlHelper and, because the constructor is private, is the only way the dialog gets created.
 * After each page load, a script passes the body HTML to the page's TimeoutCheck object, whose
 * answer goes to the base handler and to an error report. A URL handler keyed on "result=success"
 * then shows a warning, and confirming it closes this dialog and logs the account out.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.account.AccountController;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavBarBuilder;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.JsResultCallback;
import cn.m4399.operate.support.component.webview.UrlHandler;

class ChangePasswordDialog extends BaseHtmlCloseDialog {
    static final private String CHANGE_PASSWORD_TYPE = "CHANGE_PASSWORD";

    private void initNavBar() {
        new NavBarBuilder(findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container")))
                .title(ResourceHelper.stringId("m4399_ope_uc_action_change_pwd"))
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                })
                .addTools(ResourceHelper.layoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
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
        webView.setWebViewClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Unlike the phone-binding dialog, the base page-finished handling here runs
                // before the script is evaluated.
                super.onPageFinished(view, url);
                ChangePasswordDialog.this.webView.evaluateJs("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);",
                        new JsResultCallback() {
                            @Override
                            public void onResult(String html, String response) {
                                // Each result is handled by the base dialog and is also reported
                                // with the page HTML, the web view's user agent and the script's
                                // response.
                                ChangePasswordDialog.super.handleJsResult(html, response);

                                new ErrorReporter()
                                        .content(html)
                                        .userAgent(ChangePasswordDialog.this.webView.getUserAgent())
                                        .extra(response)
                                        .send();
                            }
                        }, new UrlHandler[]{new UrlHandler() {
                            @Override
                            public void handle(WebView webView, String url) {
                                // The warning sets only a positive button, so no cancel action is
                                // offered.
                                new ConfirmDialog(getOwnerActivity(), new AbsDialog.Builder()
                                        .positiveButton(ResourceHelper.stringId("m4399_ope_confirm"),
                                                new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The warning closes first, then this dialog through
                                                // closeDialog, and only then is the session ended
                                                // through AccountController.logout(true).
                                                dialog.dismiss();
                                                closeDialog();
                                                AccountController.logout(true);
                                            }
                                        })
                                        .content(ResourceHelper.stringId("m4399_ope_uc_change_pwd_warning_msg"))).show();
                            }

                            @Override
                            public String prefix() {
                                return "result=success";
                            }
                        }});
            }
        });
    }

    private ChangePasswordDialog(Activity activity, String url) {
        super(activity, url, 0, new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_general_html_dialog")));
    }

    /**
     * Nothing is reported back to the caller; a failed URL request only shows the helper's network
     * toast.
     */
    static void open(final Activity activity) {
        OauthUrlHelper.requestUrl(activity, CHANGE_PASSWORD_TYPE, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    new ChangePasswordDialog(activity, result.data()).show();
                }
            }
        });
    }
}
