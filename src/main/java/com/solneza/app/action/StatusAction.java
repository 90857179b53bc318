/*
 * Lets any class that can supply a StatusLayout switch it between content, loading and empty
 * states; each default fetches the layout again and does nothing when it is null, so callers need
 * no null check.
 */
package com.solneza.app.action;

import com.solneza.app.widget.StatusLayout;

/**
 * desc   : 状态布局意图
 */
public interface StatusAction {

    /**
     * 获取状态布局，可能为空
     */
    StatusLayout getStatusLayout();

    /**
     * 显示内容
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showComplete();
        }
    }

    /**
     * 显示加载中
     */
    default void showEmptyLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showLoading();
        }
    }

    /**
     * 显示空数据，点击时回调重试
     */
    default void showEmpty(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showEmpty(listener);
        }
    }
}
