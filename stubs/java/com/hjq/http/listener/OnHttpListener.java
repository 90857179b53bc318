/*
 * Stand-in for the EasyHttp library's request listener (com.hjq.http),
 * written from the app's callers only.
 */
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Receives one request's events on the main thread: onStart, then onSucceed or onFail, then onEnd.
 */
public interface OnHttpListener<T> {

    void onStart(Call call);

    void onSucceed(T result);

    void onFail(Exception e);

    void onEnd(Call call);
}
