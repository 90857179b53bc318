/*
 * Collapsing toolbar layout that reports when its scrim flips between shown and hidden. The
 * setScrimsShown override always passes the call to the parent first. It notifies the listener
 * only when the new value differs from the last one recorded. Repeated calls with the same state
 * therefore stay silent.
 */
package com.solneza.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * desc   : 支持监听渐变的 CollapsingToolbarLayout
 */
public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /** 渐变监听 */
    private OnScrimsListener mListener;
    /** 当前渐变状态 */
    private boolean mScrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The parent is called before the state check, so the scrim is drawn correctly even when
        // no change is reported.
        super.setScrimsShown(shown, animate);
        // 判断渐变状态是否改变了
        if (mScrimsShown == shown) {
            return;
        }
        // 如果是就记录并且回调监听器
        mScrimsShown = shown;
        // The recorded state starts as false, so the first report happens when the scrim is first
        // shown.
        if (mListener != null) {
            mListener.onScrimsStateChange(this, mScrimsShown);
        }
    }

    /**
     * 获取当前的渐变状态
     */
    public boolean isScrimsShown() {
        // Returns the last value passed to setScrimsShown, or false if it was never called.
        return mScrimsShown;
    }

    /**
     * 设置CollapsingToolbarLayout渐变监听
     */
    public void setOnScrimsListener(OnScrimsListener listener) {
        // Only one listener is held; a new call replaces the previous one, and null stops the
        // reports.
        mListener = listener;
    }

    /**
     * CollapsingToolbarLayout渐变监听器
     */
    public interface OnScrimsListener {

        /**
         * 渐变状态变化
         *
         * @param shown         渐变开关
         */
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
