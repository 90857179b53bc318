/*
 * Shows a wrap-content popup holding one message text, anchored below a view. The constructor
 * inflates the layout, keeps its text view and builds a focusable popup that closes on an outside
 * touch. setMessage and setAnimStyle therefore only change that view and window before
 * showAsDropDown displays it.
 */
package com.solneza.app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solneza.app.R;

/**
 * desc   : 直播间公告弹窗
 */
public final class PublicSuePopup {

    public static final class Builder {

        private final PopupWindow mPopupWindow;
        private final TextView mMessageView;

        public Builder(Context context) {
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.popup_public_sue, new FrameLayout(context), false);
            // Cached so setMessage can update the text without searching the view tree each time.
            mMessageView = contentView.findViewById(R.id.tv_message);
            mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 点击外部关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }

        public Builder setAnimStyle(int id) {
            // Sets the window's enter and exit animation; on a popup that is already showing it
            // applies from the next show.
            mPopupWindow.setAnimationStyle(id);
            return this;
        }

        public Builder setMessage(String message) {
            // Can be called before or after showing, since it writes straight into the inflated
            // view.
            mMessageView.setText(message);
            return this;
        }

        public void showAsDropDown(View anchor) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }
}
