/*
 * Shared base for centered dialogs with confirm and cancel buttons. The constructor inflates the
 * given layout and registers both button ids with the builder's click handling. onClick routes
 * confirm to the subclass's onConfirm and cancel to onCancel, which does nothing unless
 * overridden. B is the concrete builder type that setListener returns for chaining.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 带确定、取消按钮的居中对话框构建器（布局里用 tv_ui_confirm、tv_ui_cancel）
 */
@SuppressWarnings("unchecked")
public abstract class ConfirmDialogBuilder<B extends ConfirmDialogBuilder<B, L>, L>
        extends BaseDialog.Builder<B> {

    private L mListener;

    protected ConfirmDialogBuilder(Context context, @LayoutRes int layoutId) {
        super(context);
        setContentView(layoutId);
        setAnimStyle(BaseDialog.ANIM_IOS);
        setGravity(Gravity.CENTER);
        setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
    }

    /**
     * 显示后也可设置，点击时才取监听器
     */
    public B setListener(L listener) {
        mListener = listener;
        // The unchecked cast holds only while each subclass names itself as B, as
        // AddressDialog.Builder does.
        return (B) this;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // 确定和取消都先关闭对话框（调用方再 dismiss 也无妨）
        dismiss();
        // With no listener, both buttons just close the dialog.
        if (mListener == null) {
            return;
        }
        if (viewId == R.id.tv_ui_confirm) {
            onConfirm(mListener);
        } else if (viewId == R.id.tv_ui_cancel) {
            onCancel(mListener);
        }
    }

    /**
     * 点击确定，把选择交给监听器
     */
    protected abstract void onConfirm(L listener);

    /**
     * 点击取消，默认不回调
     */
    protected void onCancel(L listener) {}
}
