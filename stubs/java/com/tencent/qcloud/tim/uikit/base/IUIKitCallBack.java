/*
 * Stand-in for TUIKit's (com.tencent.qcloud.tim.uikit) result callback, written from the app's
 * callers.
 */
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
