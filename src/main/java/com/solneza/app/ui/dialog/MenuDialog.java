/*
 * Bottom sheet with one inflated text row per string given to setList, plus a cancel button. A row
 * click dismisses the dialog, then reports the row's index and text to the listener. Cancel
 * dismisses and calls the listener's onCancel, which is empty by default. The listener is read at
 * click time, so it may be set before or after setList.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 底部菜单对话框
 */
public final class MenuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListLayout;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            mListLayout = findViewById(R.id.ll_menu_list);
            setOnClickListener(R.id.tv_ui_cancel);
        }

        /**
         * 设置菜单条目，选中时回调条目文字
         */
        public Builder setList(String... list) {
            // Clears the old rows, so calling setList again replaces the menu rather than
            // appending to it.
            mListLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < list.length; i++) {
                // Inflated with the parent but without attaching, so the row layout's params
                // apply; the row is added explicitly below.
                TextView itemView = (TextView) inflater.inflate(R.layout.dialog_menu_item, mListLayout, false);
                itemView.setText(list[i]);
                // Final copies give each lambda its own index and text; the loop variable itself
                // keeps changing.
                final int position = i;
                final String data = list[i];
                itemView.setOnClickListener(view -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(getDialog(), position, data);
                    }
                });
                mListLayout.addView(itemView);
            }
            return this;
        }

        /**
         * 显示后也可设置，点击时才取监听器
         */
        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel id is registered in the constructor; menu rows use their own click
            // listeners.
            if (view.getId() == R.id.tv_ui_cancel) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener<T> {

        /**
         * 选中条目
         */
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
