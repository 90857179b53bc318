/*
 * Enables a main view only while every registered text view holds some text. The Builder collects
 * the text views and the main view. build registers the manager as a TextWatcher on each view and
 * checks once. After that each text change runs notifyChanged again.
 */
package com.solneza.app.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 文本输入辅助类，所有输入框都有内容时主 View 才可用
 */
public final class InputTextManager implements TextWatcher {

    /** 主 View */
    private final View mMainView;
    /** 需要判断的 View 集合 */
    private final List<TextView> mViewSet;

    private InputTextManager(View mainView, List<TextView> viewSet) {
        mMainView = mainView;
        mViewSet = viewSet;
        // Only the views in the list at construction are watched.
        for (TextView view : viewSet) {
            view.addTextChangedListener(this);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    /**
     * 重新判断主 View 是否可用
     */
    public void notifyChanged() {
        // With no main view set there is nothing to toggle.
        if (mMainView == null) {
            return;
        }
        // The first empty view disables the main view and ends the check; an empty list leaves it
        // enabled.
        for (TextView view : mViewSet) {
            if (TextUtils.isEmpty(view.getText())) {
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    public static final class Builder {

        private final List<TextView> mViewSet = new ArrayList<>();
        private View mMainView;

        private Builder() {}

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        public InputTextManager build() {
            InputTextManager manager = new InputTextManager(mMainView, mViewSet);
            // 先判断一次当前的状态
            manager.notifyChanged();
            return manager;
        }
    }
}
