/*
 * Shows a drop-down popup listing string actions and leaves item clicks to the caller. A quick
 * adapter built in the constructor renders the rows inside a RecyclerView created in code with a
 * rounded white background. Callers fill the list with setList, attach item listeners through
 * getAdapter and close the popup with dismiss once they act.
 */
package com.solneza.app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;

import java.util.ArrayList;

/**
 * desc   : 收藏、举报等操作的下拉列表弹窗，条目点击由调用方通过适配器监听
 */
public final class ReportPopupWindow {

    public static final class Builder {

        private final PopupWindow mPopupWindow;
        private final BaseQuickAdapter<String, BaseViewHolder> mAdapter;

        public Builder(Context context) {
            // Each row's root view is cast to TextView, so the row layout's root must be a
            // TextView.
            mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.popup_list_item) {
                @Override
                protected void convert(BaseViewHolder holder, String item) {
                    ((TextView) holder.itemView).setText(item);
                }
            };
            RecyclerView listView = new RecyclerView(context);
            listView.setBackgroundResource(R.drawable.popup_shape_white_r6);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(listView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 点击外部关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }

        public Builder setList(ArrayList<String> list) {
            // Replaces the adapter's data with the given list and redraws the rows.
            mAdapter.setNewInstance(list);
            return this;
        }

        /**
         * Exposed so callers can set item click listeners on the adapter directly.
         */
        public BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
            return mAdapter;
        }

        public void showAsDropDown(View anchor) {
            mPopupWindow.showAsDropDown(anchor);
        }

        /**
         * Item clicks do not close the popup by themselves, so callers call this after handling
         * one.
         */
        public void dismiss() {
            mPopupWindow.dismiss();
        }
    }
}
