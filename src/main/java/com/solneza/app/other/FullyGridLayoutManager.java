/*
 * Grid layout manager that keeps RecyclerView auto-measure on, so inside a scrolling parent the
 * list takes its size from its laid-out children instead of a fixed height.
 */
package com.solneza.app.other;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * desc   : 嵌在滚动控件里的网格布局，高度随内容撑开
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 自动测量：外层是滚动控件时高度不受限，RecyclerView 会测量并摆放全部子项，
     * 再按子项的范围决定自身大小
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
