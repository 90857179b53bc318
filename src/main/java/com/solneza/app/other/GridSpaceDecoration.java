/*
 * Gives every cell of a GridLayoutManager grid equal gaps, including an outer margin on all four
 * sides. getItemOffsets reads the span count and adapter position and returns early for other
 * layout managers or for views with no adapter position. It then delegates to setOffsets, which
 * subclasses override to change the pattern.
 */
package com.solneza.app.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * desc   : 网格间距（含四周边距，每格间距相等）
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    protected final int mSpace;

    public GridSpaceDecoration(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION means the view has no adapter position at the moment, so its offsets are
        // left unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        setOffsets(outRect, manager.getSpanSizeLookup(), position, spanCount);
    }

    /**
     * 网格中一个条目的间距
     */
    protected void setOffsets(Rect outRect, GridLayoutManager.SpanSizeLookup lookup, int position, int spanCount) {
        // With spanCount 3 and mSpace 30, columns get left/right 30/10, 20/20 and 10/30. Each cell
        // loses 40 px and each inner gap is 10+20 = 30. Integer division can round when mSpace is
        // not a multiple of spanCount.
        int column = lookup.getSpanIndex(position, spanCount);
        // 左右按列均分，使每列宽度相同
        outRect.left = mSpace - column * mSpace / spanCount;
        outRect.right = (column + 1) * mSpace / spanCount;
        // 第一行加上边距
        if (lookup.getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = mSpace;
        }
        outRect.bottom = mSpace;
    }
}
