/*
 * Frame layout that swaps its content for a loading or empty status view and back. The status view
 * is inflated on the first showLoading or showEmpty and added as a child. Each such call sets
 * INVISIBLE on every other visible child and records it. showComplete hides the status view and
 * restores exactly the recorded children. Children that were already hidden are never recorded, so
 * they stay hidden after showComplete.
 */
package com.solneza.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solneza.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 状态布局（加载中、空数据、显示内容）
 */
public final class StatusLayout extends FrameLayout {

    /** 状态视图 */
    private View mStatusView;
    /**
     * Spinner inside the status view; shown for loading and hidden for the empty state.
     */
    private View mProgressView;
    /**
     * Hint text inside the status view; set on every showStatus call.
     */
    private TextView mHintView;
    /** 显示状态时被隐藏的内容 */
    private final List<View> mHiddenViews = new ArrayList<>();

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示内容
     */
    public void showComplete() {
        // Before any status has been shown the status view does not exist, so only the recorded
        // children are restored.
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
        for (View view : mHiddenViews) {
            view.setVisibility(VISIBLE);
        }
        // Clearing the list lets the next showStatus record fresh children without keeping stale
        // references.
        mHiddenViews.clear();
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        showStatus(true, R.string.foundation_loading);
        // The status view exists after showStatus, and a leftover retry handler from showEmpty is
        // removed while loading.
        mStatusView.setOnClickListener(null);
    }

    /**
     * 显示空数据，点击重试
     */
    public void showEmpty(OnRetryListener listener) {
        showStatus(false, R.string.foundation_empty);
        // A null listener leaves the empty view unclickable; otherwise a tap calls onRetry with
        // this layout.
        mStatusView.setOnClickListener(listener == null ? null : v -> listener.onRetry(this));
    }

    private void showStatus(boolean progress, @StringRes int hint) {
        // Inflated once and reused, so repeated status calls add only one child.
        if (mStatusView == null) {
            mStatusView = LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
            mProgressView = mStatusView.findViewById(R.id.status_layout_progress);
            mHintView = mStatusView.findViewById(R.id.status_layout_hint);
            addView(mStatusView);
        }
        // 隐藏内容
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The status view is skipped, and children hidden by an earlier call are already
            // INVISIBLE; for example, showLoading followed by showEmpty records each content child
            // only once.
            if (child != mStatusView && child.getVisibility() == VISIBLE) {
                // INVISIBLE rather than GONE keeps each child's space in the layout, so the layout
                // does not jump when content returns.
                child.setVisibility(INVISIBLE);
                mHiddenViews.add(child);
            }
        }
        mProgressView.setVisibility(progress ? VISIBLE : GONE);
        mHintView.setText(hint);
        mStatusView.setVisibility(VISIBLE);
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {

        void onRetry(StatusLayout layout);
    }
}
