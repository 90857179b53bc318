package com.solneza.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
        }

        public Builder setTitle(CharSequence text) {
            setText(R.id.tv_ui_title, text);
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
            findViewById(R.id.v_ui_line).setVisibility(visibility);
            return this;
        }

        /**
         * 显示后也可设置，点击时才取监听器
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            dismiss();
            if (mListener == null) {
                return;
            }
            if (viewId == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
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
