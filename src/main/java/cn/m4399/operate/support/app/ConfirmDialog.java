/*
 * Two-button question dialog on a fixed confirm layout; the caller's builder is changed in place,
 * so any layout it set is replaced. initViews shows the builder's content text and wires each
 * button to its listener, passing this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. A click does
 * not dismiss the dialog unless the listener does so.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.operate.ResourceHelper;

/**
 * Asks a question; a button without a listener is not shown.
 */
public class ConfirmDialog extends AbsDialog {

    public ConfirmDialog(Activity activity, Builder builder) {
        super(activity, builder.layout(ResourceHelper.layoutId("m4399_ope_confirm_dialog")));
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(ResourceHelper.viewId("m4399_ope_id_tv_content"))).setText(builder.content);
        setupButton(ResourceHelper.viewId("m4399_ope_id_btn_positive"), builder.positiveText, builder.positive,
                DialogInterface.BUTTON_POSITIVE);
        setupButton(ResourceHelper.viewId("m4399_ope_id_btn_negative"), builder.negativeText, builder.negative,
                DialogInterface.BUTTON_NEGATIVE);
    }

    private void setupButton(int id, int text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = findViewById(id);
        // With no listener the button is hidden even if a text was set; GONE frees its space for
        // the other button.
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ConfirmDialog.this, which);
            }
        });
    }

    @Override
    protected void initData() { }
}
