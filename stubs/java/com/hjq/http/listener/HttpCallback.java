/*
 * Stand-in for the EasyHttp library's forwarding callback (com.hjq.http),
 * written from the app's callers only.
 */
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Forwards every event to the listener given to the constructor, when there is one. Subclasses
 * name the result type as this class's type argument; the request reads it from there.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
    }
}
