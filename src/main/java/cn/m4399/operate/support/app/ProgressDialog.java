/*
 * Message dialog on a fixed progress layout: the message id is stored as the builder's content,
 * and initViews sets it on the content text view. It is not cancelable, because the builder's
 * default is false.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.widget.TextView;

import cn.m4399.operate.ResourceHelper;

/**
 * A spinner with a message.
 */
public class ProgressDialog extends AbsDialog {

    public ProgressDialog(Activity activity, int message) {
        super(activity, new Builder().layout(ResourceHelper.layoutId("m4399_ope_progress_dialog")).content(message));
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(ResourceHelper.viewId("m4399_ope_id_tv_content"))).setText(builder.content);
    }

    @Override
    protected void initData() { }
}
