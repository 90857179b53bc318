/*
 * Fragment base for pages with a title bar. Before the subclass's initView runs, it drops the
 * bar's left (back) icon and routes the right click to onRightClick. When isStatusBarEnabled is
 * overridden to true, it also pads the bar for the status bar and reapplies this fragment's status
 * bar settings each time it resumes.
 */
package com.solneza.app.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.solneza.app.widget.TitleBar;

/**
 * desc   : 带标题栏的 Fragment 业务基类
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TitleBar titleBar = TitleBar.findTitleBar(view);
        if (titleBar != null) {
            // 页面（Tab）中的标题栏没有返回
            titleBar.setLeftIcon(0);
            titleBar.setOnRightClickListener(this::onRightClick);
        }

        if (isStatusBarEnabled() && titleBar != null) {
            // 标题栏留出状态栏高度
            ImmersionBar.setTitleBar(this, titleBar);
        }
        // Called last, so the title bar is set up before initView and initData run.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当前页才会 RESUMED，在这里应用本页的状态栏配置
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 标题栏右边点击
     */
    public void onRightClick(View view) {
        // 默认不处理
    }

    private ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Built once and reused; the dark-font choice is taken from the host activity, which
            // onAttach has set well before onResume.
            mImmersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(getAttachActivity().isStatusBarDarkFont());
        }
        return mImmersionBar;
    }
}
