/*
 * Events the voice room reports to the single delegate set through setDelegate, on the threads of
 * the IM and TRTC callbacks. Each event concerns only the room the local user is in now, since IM
 * events are filtered by group id.
 */
package com.solneza.app.live;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

/**
 * 语音房间的事件
 */
public interface TRTCVoiceRoomDelegate {

    void onError(int errorCode, String errorMessage);

    void onWarning(int warningCode, String warningMessage);

    void onDebugLog(String message);

    /** 房主解散了房间 */
    void onRoomDestroy(String roomId);

    void onRoomInfoChange(TRTCVoiceRoomDef.RoomInfo roomInfo);

    /** 麦位表变化，第 0 位是房主 */
    void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList);

    /**
     * Arrives after onSeatListChange, once the user's profile lookup finishes, and only if the
     * user is still in the same room.
     */
    void onAnchorEnterSeat(int index, TRTCVoiceRoomDef.UserInfo user);

    void onAnchorLeaveSeat(int index, TRTCVoiceRoomDef.UserInfo user);

    /**
     * Sent for every mute change, including one on an empty seat.
     */
    void onSeatMute(int index, boolean isMute);

    void onSeatClose(int index, boolean isClose);

    void onAudienceEnter(TRTCVoiceRoomDef.UserInfo userInfo);

    void onAudienceExit(TRTCVoiceRoomDef.UserInfo userInfo);

    void onUserVolumeUpdate(List<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    /**
     * mute is the inverse of TRTC audio availability for that user.
     */
    void onUserMicrophoneMute(String userId, boolean mute);

    void onRecvRoomTextMsg(String message, TRTCVoiceRoomDef.UserInfo userInfo);

    void onRecvRoomCustomMsg(String cmd, String message, TRTCVoiceRoomDef.UserInfo userInfo);

    /**
     * cmd and content come from the inviter's payload.
     */
    void onReceiveNewInvitation(String id, String inviter, String cmd, String content);

    void onInviteeAccepted(String id, String invitee);

    void onInviteeRejected(String id, String invitee);

    void onInvitationCancelled(String id, String inviter);
}
