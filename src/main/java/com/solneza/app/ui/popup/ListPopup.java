/*
 * Shows a wrap-content drop-down popup of text rows and reports which row was picked. The
 * constructor inflates a vertical layout once and wraps it in a focusable popup that closes on an
 * outside touch. setList rebuilds the rows in that layout. Each row's click closes the popup and
 * passes the row's index and text to the listener. The listener is read at click time, so setList
 * and setListener may be called in either order.
 */
package com.solneza.app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solneza.app.R;

/**
 * desc   : 列表弹窗
 */
public final class ListPopup {

    public static final class Builder {

        private final Context mContext;
        private final LinearLayout mListLayout;
        private final PopupWindow mPopupWindow;
        private OnListener mListener;

        public Builder(Context context) {
            mContext = context;
            // Inflated against a throwaway FrameLayout parent so its layout params resolve without
            // attaching it anywhere.
            mListLayout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.popup_list, new FrameLayout(context), false);
            mPopupWindow = new PopupWindow(mListLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 点击外部关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }

        /**
         * 设置条目，选中时回调条目文字
         */
        public Builder setList(String... list) {
            // Old rows are removed first, so a second call replaces the rows instead of appending;
            // an empty argument leaves an empty popup.
            mListLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < list.length; i++) {
                TextView itemView = (TextView) inflater.inflate(R.layout.popup_list_item, mListLayout, false);
                itemView.setText(list[i]);
                // Per-row copies captured by the click lambda; for example, the third string gets
                // position 2 and its own text.
                final int position = i;
                final String data = list[i];
                itemView.setOnClickListener(view -> {
                    // The popup closes before the callback runs, so the listener sees an already
                    // dismissed window.
                    mPopupWindow.dismiss();
                    if (mListener != null) {
                        mListener.onSelected(mPopupWindow, position, data);
                    }
                });
                mListLayout.addView(itemView);
            }
            return this;
        }

        /**
         * 显示后也可设置，点击时才取监听器
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public void showAsDropDown(View anchor) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public interface OnListener {

        /**
         * 选中条目
         */
        void onSelected(PopupWindow popupWindow, int position, String data);
    }
}
