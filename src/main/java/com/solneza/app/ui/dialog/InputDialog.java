package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final AppCompatEditText mInputView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            mInputView = findViewById(R.id.et_input_content);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
        }

        public Builder setTitle(CharSequence text) {
            return setText(R.id.tv_ui_title, text);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getContext().getString(id));
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getContext().getString(id));
        }

        /**
         * 预填内容，光标放到末尾
         */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.length());
            return this;
        }

        public Builder setInputType(int type) {
            mInputView.setInputType(type);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // 确定和取消都先关闭对话框（调用方再 dismiss 也无妨）
            dismiss();
            if (viewId == R.id.tv_ui_confirm && mListener != null) {
                mListener.onConfirm(getDialog(), String.valueOf(mInputView.getText()));
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定，content 为输入的文字
         */
        void onConfirm(BaseDialog dialog, String content);
    }
}
