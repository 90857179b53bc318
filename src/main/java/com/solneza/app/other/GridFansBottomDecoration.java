/*
 * Grid spacing for the fans ranking. Items that span the whole row get no offset. Other cells get
 * the same left/right split as GridSpaceDecoration plus a bottom gap, but the first row gets no
 * top gap.
 */
package com.solneza.app.other;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * desc   : 粉丝榜网格间距，占满整行的标题不加间距
 */
public class GridFansBottomDecoration extends GridSpaceDecoration {

    public GridFansBottomDecoration(int spacePx) {
        super(spacePx);
    }

    @Override
    protected void setOffsets(Rect outRect, GridLayoutManager.SpanSizeLookup lookup, int position, int spanCount) {
        // 标题行
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        outRect.bottom = mSpace;
    }
}
