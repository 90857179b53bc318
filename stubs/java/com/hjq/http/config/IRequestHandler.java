/*
 * Stand-in for the EasyHttp library's response handler interface (com.hjq.http),
 * written from the app's callers only.
 */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns an HTTP response into the callback's result type, and a failure into the exception the
 * callback receives. Both run on an OkHttp worker thread.
 */
public interface IRequestHandler {

    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type)
            throws Exception;

    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
