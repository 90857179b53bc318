/*
 * Confirm/cancel dialog with an optional title, a message and settable button texts. Empty title
 * or cancel text hides that view, and for cancel also the divider, leaving a single confirm
 * button.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder
            extends ConfirmDialogBuilder<Builder, OnListener> {

        public Builder(Context context) {
            super(context, R.layout.dialog_message);
        }

        public Builder setTitle(CharSequence text) {
            setText(R.id.tv_ui_title, text);
            // Empty or null text hides the title, so no blank row remains.
            findViewById(R.id.tv_ui_title).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            return setText(R.id.tv_message_message, text);
        }

        public Builder setConfirm(CharSequence text) {
            return setText(R.id.tv_ui_confirm, text);
        }

        /**
         * 文字为空时隐藏取消按钮
         */
        public Builder setCancel(CharSequence text) {
            setText(R.id.tv_ui_cancel, text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            findViewById(R.id.tv_ui_cancel).setVisibility(visibility);
            // The divider is hidden together with the cancel button, so confirm stands alone.
            findViewById(R.id.v_ui_line).setVisibility(visibility);
            return this;
        }

        @Override
        protected void onConfirm(OnListener listener) {
            listener.onConfirm(getDialog());
        }

        @Override
        protected void onCancel(OnListener listener) {
            // Unlike the base class, cancel reaches the listener here; the listener's default
            // onCancel is empty.
            listener.onCancel(getDialog());
        }
    }

    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
