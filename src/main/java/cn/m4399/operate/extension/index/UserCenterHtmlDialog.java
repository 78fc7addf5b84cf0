/*
 * Shows a user-center web page in a dialog whose navigation bar title comes from the caller. The
 * title also chooses the behaviour. When it equals the information-center string, the bar gets a
 * software layer and no URL handlers are installed. Otherwise, if the game center router action is
 * installed, links under a fixed mobile prefix become game center routes, and the dialog's own
 * page is then reloaded. Dismissing the dialog also destroys the native web view inside it.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.GameCenterRouter;
import cn.m4399.operate.ResourceHelper;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavBarBuilder;
import cn.m4399.operate.support.component.webview.UrlHandler;

public class UserCenterHtmlDialog extends BaseHtmlCloseDialog {
    /**
     * Shown in the bar and compared with the information-center string in both initViews and
     * createUrlHandlers, so it must not be null.
     */
    private final String title;

    public UserCenterHtmlDialog(final Activity activity, final String title,
            String url) {
        super(activity, url, 0, new AbsDialog.Builder().layout(ResourceHelper.layoutId("m4399_ope_uc_general_html_dialog")));
        this.title = title;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WebView view = webView.findViewById(ResourceHelper.viewId("m4399_native_webview"));
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        View navigation = findViewById(ResourceHelper.viewId("m4399_ope_id_ll_container"));
        if (title.equals(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_uc_information_center")))) {
            navigation.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Back goes through onBackPressed, while the single text tool closes the dialog through
        // closeDialog.
        new NavBarBuilder(navigation)
                .title(title)
                .onBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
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
    protected UrlHandler[] createUrlHandlers() {
        // Hook game center router urls
        if (!title.equals(ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_uc_information_center"))) &&
                GameCenterRouter.isInstalled("com.m4399.gamecenter.action.ROUTER")) {
            return new UrlHandler[]{new UrlHandler() {
                @Override
                public void handle(WebView view, String url) {
                    try {
                        // For example, the prefix followed by "1024.html" yields app id 1024 and
                        // routes to that game. A non-numeric id skips routing, but the original
                        // page is still reloaded.
                        String appId = url.replace(prefix(), "").replace(".html", "");
                        if (TextUtils.isDigitsOnly(appId)) {
                            new GameCenterRouter()
                                    .route(Integer.parseInt(appId))
                                    .start(getOwnerActivity());
                        }

                        // Reload the original page with the same handlers.
                        UserCenterHtmlDialog.this.webView.loadUrl(UserCenterHtmlDialog.this.url, UserCenterHtmlDialog.this,
                                createUrlHandlers());
                    } catch (Exception e) {
                        // Any failure, such as an id too large for an int, is only logged, and the
                        // reload is skipped as well.
                        e.printStackTrace();
                    }
                }

                @Override
                public String prefix() {
                    return "http://a.gamecenter.example/mobile/";
                }
            }};
        }
        // Null means no URL is intercepted, because either the title is the information center or
        // the router action is not installed.
        return null;
    }
}
