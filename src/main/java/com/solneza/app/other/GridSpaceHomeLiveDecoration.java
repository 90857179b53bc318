/*
 * Spacing only between cells: no outer margin, no bottom offset, and a top gap only from the
 * second row onward.
 */
package com.solneza.app.other;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * desc   : 首页直播网格间距，只加在格子之间，不加外边距
 */
public class GridSpaceHomeLiveDecoration extends GridSpaceDecoration {

    public GridSpaceHomeLiveDecoration(int spacePx) {
        super(spacePx);
    }

    @Override
    protected void setOffsets(Rect outRect, GridLayoutManager.SpanSizeLookup lookup, int position, int spanCount) {
        int column = lookup.getSpanIndex(position, spanCount);
        // With spanCount 3 and mSpace 30, columns get left/right 0/20, 10/10 and 20/0. Each inner
        // gap is 30 and the outer edges stay flush.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // 第一行以下才加上边距
        if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = mSpace;
        }
    }
}
