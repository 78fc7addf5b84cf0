/*
 * Base dialog configured entirely by a Builder. The constructor takes the theme from the builder.
 * onCreate then applies the layout, cancelable flag, window animation and width, with the height
 * always wrap content, and only after that calls initViews and then initData, so subclasses find
 * their views already inflated. The content and button fields are only stored here, for subclasses
 * such as ConfirmDialog and ProgressDialog to read.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog built from a Builder: its layout, window and, for the subclasses that show them, a
 * content text and two buttons.
 */
public abstract class AbsDialog extends Dialog {
    /**
     * Held by reference rather than copied, so changes made to the builder before onCreate still
     * take effect.
     */
    protected final Builder builder;

    public AbsDialog(Activity activity, Builder builder) {
        // A theme of 0, the Builder default, makes Dialog fall back to the context's default
        // dialog theme.
        super(activity, builder.theme);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(builder.layout);
        // cancelable is false unless the builder set it, so Back and outside touches leave such a
        // dialog open.
        setCancelable(builder.cancelable);
        getWindow().setWindowAnimations(builder.animation);
        getWindow().setLayout(builder.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * The id must exist in the layout, otherwise findViewById gives null and setting the listener
     * fails.
     */
    protected void setOnClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public static class Builder {
        int layout;
        boolean cancelable;
        int animation;
        /**
         * Only the width can be configured; onCreate always sets the height to wrap content.
         */
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int theme;
        int content;
        int positiveText;
        DialogInterface.OnClickListener positive;
        int negativeText;
        DialogInterface.OnClickListener negative;

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder animation(int animation) {
            this.animation = animation;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder content(int content) {
            this.content = content;
            return this;
        }

        public Builder positiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Builder negativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }
    }
}
