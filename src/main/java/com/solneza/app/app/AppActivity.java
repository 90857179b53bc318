/*
 * Base Activity that sets up layout, title bar and status bar, then hands off to the subclass's
 * initView and initData. It is also the default HTTP listener: a request's start shows a shared
 * loading dialog, its end hides it, success may toast the server's message and failure toasts the
 * error. It reads launch extras with fallbacks and offers a main-thread Handler whose pending
 * posts are dropped in onDestroy.
 */
package com.solneza.app.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.OnHttpListener;
import com.solneza.app.R;
import com.solneza.app.action.ToastAction;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.widget.TitleBar;
import com.solneza.base.action.ClickAction;

import java.io.Serializable;

import okhttp3.Call;

/**
 * desc   : Activity 业务基类
 */
public abstract class AppActivity extends AppCompatActivity
        implements ToastAction, ClickAction, OnHttpListener<Object> {

    /** 标题栏 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;
    /** 加载对话框 */
    private Dialog mDialog;
    /** 正在显示加载对话框的请求数 */
    private int mDialogCount;
    /** 主线程 Handler */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs inside onCreate, so any code a subclass puts after super.onCreate runs only
        // after initView and initData.
        initActivity();
    }

    /**
     * 初始化：布局、标题栏、状态栏，然后 initView、initData
     */
    protected void initActivity() {
        setContentView(getLayoutId());

        // Null when the layout holds no title bar; every later use checks for that.
        mTitleBar = TitleBar.findTitleBar(getContentView());
        if (mTitleBar != null) {
            mTitleBar.setOnLeftClickListener(view -> finish());
            mTitleBar.setOnRightClickListener(this::onRightClick);
        }

        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (mTitleBar != null) {
                // 标题栏留出状态栏高度
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }

        initView();
        initData();
    }

    /**
     * 布局 id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 布局的根控件
     */
    public View getContentView() {
        // The content frame is the parent setContentView fills, so its first child is the inflated
        // layout root; before setContentView it has no child and this returns null.
        ViewGroup content = findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    /**
     * 布局中的标题栏，没有则为 null
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 标题栏右边点击
     */
    public void onRightClick(View view) {
        // 默认不处理
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体是否深色
     */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * Hook for subclasses to adjust the status bar; getStatusBarConfig builds it once and then
     * reuses the same object.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 启动参数
     */
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    /**
     * These overloads take a String key, so they do not replace Context.getString(int); with no
     * extras they return null or the given default.
     */
    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }

    public Serializable getSerializable(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getSerializable(key);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 加载对话框是否在显示
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框（计数，多个请求共用一个）
     */
    public void showDialog() {
        // A finishing or destroyed activity gets no dialog and no count, so the matching
        // hideDialog finds the count already at 0 and the guard there keeps it from going
        // negative.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // E.g. two requests start: count 2, one dialog shown; the first ends: count 1, still
        // shown; the second ends: count 0, dismissed.
        mDialogCount++;
        if (mDialog == null) {
            mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_wait_loading);
            mDialog.setCancelable(false);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框（最后一个请求结束时才关闭）
     */
    public void hideDialog() {
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && isShowDialog()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // 提示服务器返回的消息，含“操作”的不提示
        if (result instanceof HttpData) {
            String message = ((HttpData<?>) result).getMessage();
            // Null or empty messages, and any containing "操作", are not shown.
            if (!TextUtils.isEmpty(message) && !message.contains("操作")) {
                toast(message);
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destroy keeps the dialog window from outliving the activity, and
        // removing every pending message stops posted runnables from running afterwards.
        if (isShowDialog()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
