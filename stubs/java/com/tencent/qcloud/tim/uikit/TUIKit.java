/*
 * Stand-in for TUIKit (com.tencent.qcloud.tim.uikit), Tencent IM's UI kit, over the IM stand-in
 * (com.tencent.imsdk.v2): logging the app's IM client out and releasing it.
 */
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public final class TUIKit {

    private static final String MODULE = "TUIKit";

    private TUIKit() {
    }

    public static void logout(IUIKitCallBack callBack) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(MODULE, code, desc);
            }
        });
    }

    /** Forgets the IM client's listeners. */
    public static void unInit() {
        V2TIMManager.getInstance().unInitSDK();
    }
}
