/*
 * Result shapes for voice room calls: code 0 means success, and the user list is empty on error.
 */
package com.solneza.app.live;

import java.util.List;

/**
 * 语音房间的回调
 */
public class TRTCVoiceRoomCallback {

    /**
     * 操作结果，code 为 0 表示成功
     */
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    /**
     * 用户资料列表
     */
    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list);
    }
}
