/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) callback with a result value, written from the
 * app's callers.
 */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
