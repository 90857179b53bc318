/*
 * Dialog base that uses a dedicated theme, plus a generic builder that collects layout and window
 * settings before the dialog exists. The builder inflates its content view at once, so subclass
 * constructors can find and edit views. create builds the dialog, attaches that view and applies
 * width, gravity, animation and a 50% dim to the window. show creates the dialog on first use and
 * reuses it afterwards. The self-typed parameter B lets subclass setters chain and return the
 * subclass type.
 */
package com.solneza.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.solneza.base.action.AnimAction;
import com.solneza.base.action.ClickAction;

/**
 * desc   : Dialog 基类（透明窗口背景，背景变暗）
 */
public class BaseDialog extends AppCompatDialog implements AnimAction {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
    }

    /**
     * 构建器
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ClickAction {

        /**
         * Context used both to inflate the content view and to create the dialog.
         */
        private final Context mContext;
        /**
         * Null until create runs; show, dismiss and click callbacks all depend on it.
         */
        private BaseDialog mDialog;
        /**
         * Set by setContentView; findViewById and create need it set beforehand.
         */
        private View mContentView;

        // 动画样式
        private int mAnimStyle = ANIM_IOS;
        // 重心位置
        private int mGravity = Gravity.CENTER;
        // 宽度，未设置时按重心决定
        private Integer mWidth;
        // 是否可取消
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * 设置布局（立即加载，构造中即可 findViewById）
         */
        public B setContentView(@LayoutRes int id) {
            // Inflated against a throwaway FrameLayout parent so its layout params resolve without
            // attaching it anywhere.
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        public View getContentView() {
            return mContentView;
        }

        public B setAnimStyle(int id) {
            // Animation style, gravity, width and cancelable are read only in create, so changing
            // them after the dialog exists has no effect unless create runs again.
            mAnimStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // Searches the content view, so setContentView must be called first.
            return mContentView.findViewById(id);
        }

        /**
         * 设置点击事件，回调时带上 Dialog
         */
        public B setOnClickListener(@IdRes int id, @NonNull OnClickListener<View> listener) {
            // mDialog is read at click time, so listeners set in a constructor still receive the
            // dialog once it is created.
            findViewById(id).setOnClickListener(view -> listener.onClick(mDialog, view));
            return (B) this;
        }

        public BaseDialog create() {
            // Each call makes a new dialog around the same content view.
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            // One flag controls both the back key and outside touches.
            mDialog.setCanceledOnTouchOutside(mCancelable);

            // 窗口参数要在 setContentView 之后设置，否则会被覆盖
            Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // An explicit width wins; otherwise gravity is compared exactly. For example,
                // Gravity.BOTTOM fills the width, while Gravity.BOTTOM combined with another
                // gravity flag, like CENTER, falls through to wrap content.
                if (mWidth != null) {
                    params.width = mWidth;
                } else if (mGravity == Gravity.BOTTOM || mGravity == Gravity.TOP) {
                    // 底部、顶部弹窗铺满宽度
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = mGravity;
                params.windowAnimations = mAnimStyle;
                // Dims what lies behind the dialog to half strength; it takes effect only with the
                // dim flag added below.
                params.dimAmount = 0.5f;
                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return mDialog;
        }

        /**
         * 显示，还未创建时先创建
         */
        public BaseDialog show() {
            // Later calls reuse the existing dialog instead of building a new one.
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before the dialog has been created.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener<V extends View> {

        /**
         * Receives the dialog together with the clicked view, so a handler can close the dialog
         * itself.
         */
        void onClick(BaseDialog dialog, V view);
    }
}
