/*
 * Plain data holders passed between the voice room and its callers: room creation parameters, seat
 * entries and user profiles.
 */
package com.solneza.app.live;

/**
 * 语音房间的数据定义
 */
public class TRTCVoiceRoomDef {

    /**
     * 创建房间的参数
     */
    public static class RoomParam {
        public String roomName;
        /** 上麦是否需要房主同意 */
        public boolean needRequest;
        /**
         * createRoom builds this many free seats.
         */
        public int seatCount;
        public String coverUrl;
    }

    public static class RoomInfo {
        public String roomName;
    }

    /**
     * 麦位：麦上的用户（空串为空位）和是否被禁言
     */
    public static class SeatInfo {
        /**
         * An empty string marks a free seat.
         */
        public String userId;
        public boolean mute;
    }

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userAvatar;
    }
}
