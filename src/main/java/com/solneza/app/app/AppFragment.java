/*
 * Base Fragment that inflates getLayoutId() and runs initView, then initData, each time its view
 * is created. It keeps the host activity cast to A from onAttach and reads arguments with
 * null-safe helpers. Every HTTP callback is passed on to the host AppActivity, so that activity's
 * shared loading dialog and toasts also serve the fragment's requests.
 */
package com.solneza.app.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.http.listener.OnHttpListener;
import com.solneza.app.action.ToastAction;
import com.solneza.base.action.ClickAction;

import java.io.Serializable;

import okhttp3.Call;

/**
 * desc   : Fragment 业务基类
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements ToastAction, ClickAction, OnHttpListener<Object> {

    /** 所依附的 Activity */
    private A mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A erases to AppActivity, so a host that is no AppActivity fails here with
        // ClassCastException; a host of the wrong subclass fails only later, where A is used.
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 每次创建视图后初始化控件和数据
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, so when a fragment back from the back stack gets a new
        // view, initView and initData run again.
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

    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * 在布局中查找控件，布局未创建时返回 null
     */
    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        // getView() is null before onCreateView and after onDestroyView.
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * 参数
     */
    public Bundle getBundle() {
        return getArguments();
    }

    public String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    public int getInt(String key) {
        Bundle bundle = getBundle();
        // Returns 0 both when there are no arguments and when the key is missing.
        return bundle == null ? 0 : bundle.getInt(key);
    }

    public Serializable getSerializable(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getSerializable(key);
    }

    /** 请求的开始、结果和结束都交给所在的 Activity 处理 */
    @Override
    public void onStart(Call call) {
        // mActivity is set in onAttach; the check covers callbacks that arrive before it.
        if (mActivity != null) {
            mActivity.onStart(call);
        }
    }

    @Override
    public void onSucceed(Object result) {
        if (mActivity != null) {
            mActivity.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mActivity != null) {
            mActivity.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mActivity != null) {
            mActivity.onEnd(call);
        }
    }
}
