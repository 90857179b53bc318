/*
 * Centered dialog with a title and one text field. The setters chain, and on confirm the field's
 * current text goes to the listener as a String.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends ConfirmDialogBuilder<Builder, OnListener> {

        private final AppCompatEditText mInputView;

        public Builder(Context context) {
            super(context, R.layout.dialog_input);
            mInputView = findViewById(R.id.et_input_content);
        }

        public Builder setTitle(CharSequence text) {
            return setText(R.id.tv_ui_title, text);
        }

        public Builder setTitle(@StringRes int id) {
            // The resource overloads resolve the string and delegate to the CharSequence versions.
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
            // Runs after setText so it uses the new text length. The cursor lands after the last
            // character.
            mInputView.setSelection(mInputView.length());
            return this;
        }

        public Builder setInputType(int type) {
            // Replaces the whole input type, so callers combine the class and variation flags
            // themselves.
            mInputView.setInputType(type);
            return this;
        }

        @Override
        protected void onConfirm(OnListener listener) {
            // Copies the current text into a String, so later edits in the field do not change
            // what the listener received.
            listener.onConfirm(getDialog(), String.valueOf(mInputView.getText()));
        }
    }

    public interface OnListener {

        /**
         * 点击确定，content 为输入的文字
         */
        void onConfirm(BaseDialog dialog, String content);
    }
}
