/*
 * Wraps the IM SDK and a TRTC sub cloud into one voice room object. An IM group whose id is the
 * room number carries membership, text and custom messages, and users on a seat speak as anchors
 * in the TRTC room of the same number. login saves the credentials and registers the message,
 * group and signaling listeners. createRoom or enterRoom then set mRoomId, mIsOwner and mSeats
 * through enter, and leave clears them again. Each seat change goes out as a group custom message
 * holding the whole seat table, and onSeatMessage replaces mSeats from it and switches the local
 * TRTC role when the change names this user.
 */
package com.solneza.app.live;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 语音聊天室：IM 群（群 id 即房间号）承载进出房间、文本和自定义消息，麦位变化由群自定义消息同步给
 * 每个成员（房主为新成员补发一次麦位表），上麦邀请走 IM 信令；麦上的人以主播身份进入同号的 TRTC 房间
 */
public class TRTCVoiceRoom {

    /**
     * Tag written into every message and invitation payload; parse returns null for any payload
     * whose businessID differs, so those are ignored.
     */
    private static final String BUSINESS_ID = "VoiceRoom";
    /**
     * Values of the "action" key in group custom messages: seat table updates, or app messages
     * passed through to onRecvRoomCustomMsg.
     */
    private static final String ACTION_SEAT = "seat";
    private static final String ACTION_CUSTOM = "custom";
    /**
     * Seat change types. SEAT_LIST resends the table with no change at index -1, and the sender
     * does not apply it to itself.
     */
    private static final String SEAT_ENTER = "enter";
    private static final String SEAT_LEAVE = "leave";
    private static final String SEAT_MUTE = "mute";
    private static final String SEAT_LIST = "list";
    /**
     * Negative codes returned through ActionCallback for local checks that fail before any SDK
     * call; 0 means success.
     */
    private static final int ERR_NOT_IN_ROOM = -1;
    private static final int ERR_SEAT = -2;

    /**
     * Created lazily by sharedInstance under the class lock, then reused for the life of the
     * process.
     */
    private static TRTCVoiceRoom sInstance;

    private final V2TIMManager mIm;
    private final TRTCCloud mTRTCCloud;
    /**
     * May be null; every event path checks it before calling.
     */
    private TRTCVoiceRoomDelegate mDelegate;

    /**
     * Saved only when IM login succeeds; enter copies them into the TRTC enter parameters.
     */
    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;

    /** 所在房间的群 id，不在房间时为 null */
    private String mRoomId;
    /**
     * True only on the member that created the room. It gates pick, kick, mute and destroy, and
     * the seat table resend when someone joins.
     */
    private boolean mIsOwner;
    /**
     * Seat table where the list index is the seat number and an empty userId marks a free seat. It
     * is always replaced as a whole (enter, onSeatMessage, leave) and never edited in place.
     */
    private List<TRTCVoiceRoomDef.SeatInfo> mSeats = new ArrayList<>();
    /** 自己发出、还没有回复的邀请 */
    private final Set<String> mInvitations = new HashSet<>();
    /** 建房或进房完成前要的成员列表，完成后再取；不在建房或进房时为 null */
    private List<Runnable> mAfterEnter;

    /**
     * The TRTC cloud is taken from the application context, so the singleton does not hold on to
     * the caller's context.
     */
    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCVoiceRoom(V2TIMManager.getInstance(),
                    TRTCCloud.sharedInstance(context.getApplicationContext()).createSubCloud());
        }
        return sInstance;
    }

    private TRTCVoiceRoom(V2TIMManager im, TRTCCloud cloud) {
        mIm = im;
        mTRTCCloud = cloud;
        // Registered once here, so TRTC errors and audio availability reach the delegate for the
        // whole life of the instance.
        mTRTCCloud.setListener(mTRTCListener);
    }

    public void setDelegate(TRTCVoiceRoomDelegate delegate) {
        mDelegate = delegate;
    }

    public void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback) {
        // The credentials are stored only in onSuccess, so a failed login leaves the previous
        // values in place.
        mIm.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mSdkAppId = sdkAppId;
                mUserId = userId;
                mUserSig = userSig;
                // 每次登录都重新注册：TUIKit.unInit（退出登录）会清掉 IM 的监听
                mIm.removeSimpleMsgListener(mMsgListener);
                mIm.addSimpleMsgListener(mMsgListener);
                mIm.setGroupListener(mGroupListener);
                mIm.getSignalingManager().removeSignalingListener(mSignalingListener);
                mIm.getSignalingManager().addSignalingListener(mSignalingListener);
                result(callback, 0, "登录成功");
            }

            @Override
            public void onError(int code, String desc) {
                result(callback, code, desc);
            }
        });
    }

    public void logout(TRTCVoiceRoomCallback.ActionCallback callback) {
        // Leaves the room first with null callbacks, so that result is not reported; the IM logout
        // runs whatever happens there.
        if (mRoomId != null) {
            if (mIsOwner) {
                destroyRoom(null);
            } else {
                exitRoom(null);
            }
        }
        mIm.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Credentials are cleared only when the IM logout succeeds.
                mUserId = null;
                mUserSig = null;
                result(callback, 0, "登出成功");
            }

            @Override
            public void onError(int code, String desc) {
                result(callback, code, desc);
            }
        });
    }

    public void setSelfProfile(String userName, String avatarUrl, TRTCVoiceRoomCallback.ActionCallback callback) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(userName);
        info.setFaceUrl(avatarUrl);
        mIm.setSelfInfo(info, actionCallback(callback));
    }

    // ---- 房间 ---------------------------------------------------------------------------------

    /**
     * 房主创建房间：建群、排好空麦位，以听众身份进入 TRTC 房间（上麦后才发声）
     */
    public void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam roomParam, TRTCVoiceRoomCallback.ActionCallback callback) {
        // The room number becomes the group id as a decimal string, and enter parses it back for
        // TRTC, e.g. 1234 → "1234" → 1234.
        String groupId = String.valueOf(roomId);
        // A non-null list opens a window in which getUserInfoList(null, …) calls are queued
        // instead of failing.
        mAfterEnter = new ArrayList<>();
        mIm.createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, groupId, roomParam.roomName, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String id) {
                // Builds seatCount free, unmuted seats, e.g. 8 gives eight entries with userId "".
                // The owner is not put on a seat here.
                List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>();
                for (int i = 0; i < roomParam.seatCount; i++) {
                    seats.add(seat("", false));
                }
                enter(groupId, true, seats);
                result(callback, 0, "创建成功");
            }

            @Override
            public void onError(int code, String desc) {
                // entered still runs on failure so queued calls are answered. mRoomId is still
                // null, so each of them gets ERR_NOT_IN_ROOM.
                entered();
                result(callback, code, desc);
            }
        });
    }

    /**
     * 听众进入房间：入群并以听众身份进入 TRTC 房间，麦位表由房主随后发来
     */
    public void enterRoom(int roomId, TRTCVoiceRoomCallback.ActionCallback callback) {
        String groupId = String.valueOf(roomId);
        mAfterEnter = new ArrayList<>();
        mIm.joinGroup(groupId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // A listener starts with no seats, so enterSeat fails with ERR_SEAT until the
                // owner's SEAT_LIST message, sent from onMemberEnter, fills mSeats.
                enter(groupId, false, new ArrayList<>());
                result(callback, 0, "进房成功");
            }

            @Override
            public void onError(int code, String desc) {
                entered();
                result(callback, code, desc);
            }
        });
    }

    /** 听众离开房间，在麦上的先下麦 */
    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null) {
            result(callback, ERR_NOT_IN_ROOM, "不在房间中");
            return;
        }
        // The seat is vacated before leave, because changeSeat sends to mRoomId and leave sets it
        // to null.
        if (seatOf(mUserId) >= 0) {
            leaveSeat(null);
        }
        // Local state and the TRTC room are dropped at once; the callback reports only the
        // quitGroup result.
        String groupId = leave();
        mIm.quitGroup(groupId, actionCallback(callback));
    }

    /** 房主解散房间，其他成员收到 onRoomDestroy */
    public void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null || !mIsOwner) {
            result(callback, ERR_NOT_IN_ROOM, "不是房主或不在房间中");
            return;
        }
        // Other members get onGroupDismissed, which runs their own leave.
        String groupId = leave();
        mIm.dismissGroup(groupId, actionCallback(callback));
    }

    /**
     * 房间里的用户（userIds 为 null 时是全部成员）
     */
    public void getUserInfoList(List<String> userIds, TRTCVoiceRoomCallback.UserListCallback callback) {
        // Explicit ids are looked up as user profiles, which needs no room.
        if (userIds != null) {
            mIm.getUsersInfo(userIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> infos) {
                    callback.onCallback(0, "", userInfos(infos));
                }

                @Override
                public void onError(int code, String desc) {
                    callback.onCallback(code, desc, new ArrayList<>());
                }
            });
            return;
        }
        // While creating or entering, the request is queued and replayed from entered with the
        // same callback.
        if (mRoomId == null && mAfterEnter != null) {
            mAfterEnter.add(() -> getUserInfoList(null, callback));
            return;
        }
        if (mRoomId == null) {
            callback.onCallback(ERR_NOT_IN_ROOM, "不在房间中", new ArrayList<>());
            return;
        }
        // The 0 starts from the first page of members, and no further page is requested.
        mIm.getGroupManager().getGroupMemberList(mRoomId, V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, 0,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        callback.onCallback(0, "", userInfos(result.getMemberInfoList()));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onCallback(code, desc, new ArrayList<>());
                    }
                });
    }

    // ---- 麦位 ---------------------------------------------------------------------------------

    /** 自己上麦 */
    public void enterSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        // The new seat always starts unmuted, because changeSeat is given mute false.
        if (freeSeat(seatIndex, callback)) {
            changeSeat(SEAT_ENTER, seatIndex, mUserId, false);
            result(callback, 0, "上麦成功");
        }
    }

    /** 自己下麦 */
    public void leaveSeat(TRTCVoiceRoomCallback.ActionCallback callback) {
        int index = seatOf(mUserId);
        if (mRoomId == null || index < 0) {
            result(callback, ERR_SEAT, "不在麦上");
            return;
        }
        // The seat's current mute flag is passed on, so a muted seat stays muted after it is
        // vacated.
        changeSeat(SEAT_LEAVE, index, mUserId, mSeats.get(index).mute);
        result(callback, 0, "下麦成功");
    }

    /** 房主把用户抱上麦 */
    public void pickSeat(int seatIndex, String userId, TRTCVoiceRoomCallback.ActionCallback callback) {
        // The && stops after the first failed check, so the callback gets one error at most.
        if (ownerOnly(callback) && freeSeat(seatIndex, callback)) {
            changeSeat(SEAT_ENTER, seatIndex, userId, false);
            result(callback, 0, "抱麦成功");
        }
    }

    /** 房主把麦上的人踢下麦 */
    public void kickSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!ownerOnly(callback)) {
            return;
        }
        if (seatIndex < 0 || seatIndex >= mSeats.size() || mSeats.get(seatIndex).userId.isEmpty()) {
            result(callback, ERR_SEAT, "麦位上没有人");
            return;
        }
        // The kicked user's id goes in the message, so that user's own onSeatMessage sees self and
        // drops back to audience.
        changeSeat(SEAT_LEAVE, seatIndex, mSeats.get(seatIndex).userId, mSeats.get(seatIndex).mute);
        result(callback, 0, "踢麦成功");
    }

    /** 房主禁言（静音）或解除禁言某个麦位 */
    public void muteSeat(int seatIndex, boolean isMute, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!ownerOnly(callback)) {
            return;
        }
        if (seatIndex < 0 || seatIndex >= mSeats.size()) {
            result(callback, ERR_SEAT, "麦位不存在");
            return;
        }
        // The seated user's id is sent so that member mutes local audio on receipt. An empty seat
        // sends "", which matches no logged-in user.
        changeSeat(SEAT_MUTE, seatIndex, mSeats.get(seatIndex).userId, isMute);
        result(callback, 0, isMute ? "禁言成功" : "解除禁言成功");
    }

    public void startMicrophone() {
        mTRTCCloud.startLocalAudio();
    }

    public void stopMicrophone() {
        mTRTCCloud.stopLocalAudio();
    }

    // ---- 消息和邀请 -----------------------------------------------------------------------------

    public void sendRoomTextMsg(String message, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null) {
            result(callback, ERR_NOT_IN_ROOM, "不在房间中");
            return;
        }
        mIm.sendGroupTextMessage(message, mRoomId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, messageCallback(callback));
    }

    public void sendRoomCustomMsg(String cmd, String message, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null) {
            result(callback, ERR_NOT_IN_ROOM, "不在房间中");
            return;
        }
        // The payload is {businessID, action:"custom", cmd, message}; receivers route it in
        // onRecvGroupCustomMessage.
        JSONObject json = message(ACTION_CUSTOM);
        put(json, "cmd", cmd);
        put(json, "message", message);
        mIm.sendGroupCustomMessage(json.toString().getBytes(StandardCharsets.UTF_8), mRoomId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, messageCallback(callback));
    }

    /**
     * 邀请房间里的用户（比如抱上麦），返回邀请 id
     */
    public String sendInvitation(String cmd, String userId, String content, TRTCVoiceRoomCallback.ActionCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "businessID", BUSINESS_ID);
        // Receivers report an invitation only when "room" equals their own mRoomId.
        put(json, "room", mRoomId);
        put(json, "cmd", cmd);
        put(json, "content", content);
        String id = mIm.getSignalingManager().invite(userId, json.toString(), 0, actionCallback(callback));
        // The id is kept so that onInviteeAccepted reports only invitations this instance sent.
        if (id != null) {
            mInvitations.add(id);
        }
        return id;
    }

    public void acceptInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback) {
        mIm.getSignalingManager().accept(id, null, actionCallback(callback));
    }

    // ---- 内部 ---------------------------------------------------------------------------------

    private void enter(String groupId, boolean owner, List<TRTCVoiceRoomDef.SeatInfo> seats) {
        // State is set before TRTC enterRoom. Even the owner enters as audience and becomes anchor
        // only through a seat enter message.
        mRoomId = groupId;
        mIsOwner = owner;
        mSeats = seats;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        // groupId was built from an int in createRoom or enterRoom, so parsing gives back the same
        // number.
        params.roomId = Integer.parseInt(groupId);
        params.role = TRTCCloudDef.TRTCRoleAudience;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
        entered();
    }

    /** 建房或进房已有结果：答复其间要的成员列表 */
    private void entered() {
        // Setting the field to null before running the queue makes replayed getUserInfoList(null)
        // calls query the group instead of queueing again.
        List<Runnable> waiting = mAfterEnter;
        mAfterEnter = null;
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            waiting.get(i).run();
        }
    }

    /** 清除房间状态并离开 TRTC 房间，返回原来的群 id */
    private String leave() {
        // The old id is returned because the caller still needs it for quitGroup or dismissGroup
        // after mRoomId is cleared.
        String groupId = mRoomId;
        mRoomId = null;
        mIsOwner = false;
        mSeats = new ArrayList<>();
        // Pending invitations are forgotten, so accepts arriving after leaving are not reported.
        mInvitations.clear();
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        return groupId;
    }

    private boolean ownerOnly(TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null || !mIsOwner) {
            // A member who is not the owner gets the same code as one who is not in the room.
            result(callback, ERR_NOT_IN_ROOM, "只有房主可以操作麦位");
            return false;
        }
        return true;
    }

    private boolean freeSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mRoomId == null) {
            result(callback, ERR_NOT_IN_ROOM, "不在房间中");
            return false;
        }
        // The index must lie inside the table and the seat must be empty.
        if (seatIndex < 0 || seatIndex >= mSeats.size() || !mSeats.get(seatIndex).userId.isEmpty()) {
            result(callback, ERR_SEAT, "麦位不可用");
            return false;
        }
        return true;
    }

    /**
     * Returns the first seat whose userId equals the argument, or -1. Seat ids are never null, so
     * a null mUserId finds nothing.
     */
    private int seatOf(String userId) {
        for (int i = 0; i < mSeats.size(); i++) {
            if (mSeats.get(i).userId.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 发出一次麦位变化（带变化后的整张麦位表），自己也按收到处理
     */
    private void changeSeat(String type, int index, String userId, boolean mute) {
        // Builds the table as it will be after the change. Only the entry at index is altered,
        // e.g. [A,"",""] with enter at 1 for B gives [A,B,""]. SEAT_LIST at -1 copies the table
        // unchanged.
        JSONArray seats = new JSONArray();
        for (int i = 0; i < mSeats.size(); i++) {
            TRTCVoiceRoomDef.SeatInfo seat = mSeats.get(i);
            String user = seat.userId;
            boolean muted = seat.mute;
            if (i == index) {
                // A mute change keeps the seated user and only replaces the flag.
                user = SEAT_ENTER.equals(type) ? userId : SEAT_LEAVE.equals(type) ? "" : user;
                muted = mute;
            }
            JSONObject item = new JSONObject();
            put(item, "user", user);
            put(item, "mute", muted);
            seats.put(item);
        }
        JSONObject json = message(ACTION_SEAT);
        put(json, "type", type);
        put(json, "index", index);
        put(json, "user", userId);
        put(json, "mute", mute);
        put(json, "seats", seats);
        // The send has no callback, so a failed send is not reported, and the sender's state below
        // is updated either way.
        mIm.sendGroupCustomMessage(json.toString().getBytes(StandardCharsets.UTF_8), mRoomId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, null);
        // The sender already holds this table; for other types the sender applies the change at
        // once rather than waiting for its own message.
        if (!SEAT_LIST.equals(type)) {
            onSeatMessage(json);
        }
    }

    private void onSeatMessage(JSONObject json) {
        // The received table replaces the local one whole, with no merging.
        JSONArray array = json.optJSONArray("seats");
        List<TRTCVoiceRoomDef.SeatInfo> seats = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            seats.add(seat(item.optString("user"), item.optBoolean("mute")));
        }
        mSeats = seats;
        String type = json.optString("type");
        int index = json.optInt("index");
        String user = json.optString("user");
        boolean mute = json.optBoolean("mute");
        // self is decided by the user named in the message, not by the sender, so the target of
        // pickSeat or kickSeat switches role when the message arrives.
        boolean self = user.equals(mUserId);
        if (SEAT_ENTER.equals(type) && self) {
            // The role switches to anchor first; the mic is then unmuted and started so a seat
            // that was muted earlier starts audible.
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            mTRTCCloud.muteLocalAudio(false);
            mTRTCCloud.startLocalAudio();
        } else if (SEAT_LEAVE.equals(type) && self) {
            // Audio stops before the role drops back to audience.
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
        } else if (SEAT_MUTE.equals(type) && self) {
            mTRTCCloud.muteLocalAudio(mute);
        }
        if (mDelegate == null) {
            return;
        }
        mDelegate.onSeatListChange(new ArrayList<>(mSeats));
        // SEAT_LIST messages reach only onSeatListChange.
        if (SEAT_MUTE.equals(type)) {
            mDelegate.onSeatMute(index, mute);
        } else if (SEAT_ENTER.equals(type) || SEAT_LEAVE.equals(type)) {
            // The room id is captured so a profile lookup that finishes after leaving or switching
            // rooms is dropped.
            String roomId = mRoomId;
            getUserInfoList(Collections.singletonList(user), (code, msg, list) -> {
                if (mDelegate == null || roomId == null || !roomId.equals(mRoomId) || list.isEmpty()) {
                    return;
                }
                if (SEAT_ENTER.equals(type)) {
                    mDelegate.onAnchorEnterSeat(index, list.get(0));
                } else {
                    mDelegate.onAnchorLeaveSeat(index, list.get(0));
                }
            });
        }
    }

    private static TRTCVoiceRoomDef.SeatInfo seat(String userId, boolean mute) {
        TRTCVoiceRoomDef.SeatInfo seat = new TRTCVoiceRoomDef.SeatInfo();
        seat.userId = userId;
        seat.mute = mute;
        return seat;
    }

    private static TRTCVoiceRoomDef.UserInfo userInfo(V2TIMUserInfo user) {
        TRTCVoiceRoomDef.UserInfo info = new TRTCVoiceRoomDef.UserInfo();
        info.userId = user.getUserID();
        info.userName = user.getNickName();
        info.userAvatar = user.getFaceUrl();
        return info;
    }

    /**
     * Accepts both group member info and full profiles, since both are V2TIMUserInfo.
     */
    private static List<TRTCVoiceRoomDef.UserInfo> userInfos(List<? extends V2TIMUserInfo> users) {
        List<TRTCVoiceRoomDef.UserInfo> list = new ArrayList<>();
        for (V2TIMUserInfo user : users) {
            list.add(userInfo(user));
        }
        return list;
    }

    private static JSONObject message(String action) {
        JSONObject json = new JSONObject();
        put(json, "businessID", BUSINESS_ID);
        put(json, "action", action);
        return json;
    }

    /**
     * JSONException becomes IllegalStateException, so message builders need no checked handling.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 本房间的消息或邀请数据，不是则为 null */
    private JSONObject parse(String text) {
        // Text that is not JSON, or is null (NullPointerException), gives null just like a foreign
        // businessID.
        try {
            JSONObject json = new JSONObject(text);
            return BUSINESS_ID.equals(json.optString("businessID")) ? json : null;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A null callback is skipped, which lets internal calls pass null.
     */
    private static void result(TRTCVoiceRoomCallback.ActionCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code, msg);
        }
    }

    private static V2TIMCallback actionCallback(TRTCVoiceRoomCallback.ActionCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                result(callback, 0, "");
            }

            @Override
            public void onError(int code, String desc) {
                result(callback, code, desc);
            }
        };
    }

    private static V2TIMValueCallback<V2TIMMessage> messageCallback(TRTCVoiceRoomCallback.ActionCallback callback) {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                result(callback, 0, "");
            }

            @Override
            public void onError(int code, String desc) {
                result(callback, code, desc);
            }
        };
    }

    private final V2TIMSimpleMsgListener mMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
            if (groupID.equals(mRoomId) && mDelegate != null) {
                mDelegate.onRecvRoomTextMsg(text, userInfo(sender));
            }
        }

        @Override
        public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
            // The payload is parsed before the group check; data that is not JSON or belongs to
            // another business is dropped.
            JSONObject json = parse(new String(customData, StandardCharsets.UTF_8));
            if (!groupID.equals(mRoomId) || json == null) {
                return;
            }
            if (ACTION_SEAT.equals(json.optString("action"))) {
                onSeatMessage(json);
            } else if (ACTION_CUSTOM.equals(json.optString("action")) && mDelegate != null) {
                mDelegate.onRecvRoomCustomMsg(json.optString("cmd"), json.optString("message"), userInfo(sender));
            }
        }
    };

    private final V2TIMGroupListener mGroupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            if (!groupID.equals(mRoomId)) {
                return;
            }
            if (mIsOwner) {
                // 新成员要知道现在的麦位
                changeSeat(SEAT_LIST, -1, "", false);
            }
            // Each joined member is reported separately.
            for (V2TIMGroupMemberInfo member : memberList) {
                if (mDelegate != null) {
                    mDelegate.onAudienceEnter(userInfo(member));
                }
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            if (groupID.equals(mRoomId) && mDelegate != null) {
                mDelegate.onAudienceExit(userInfo(member));
            }
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            if (!groupID.equals(mRoomId)) {
                return;
            }
            // Only local state and the TRTC room are dropped, because the group no longer exists
            // to quit.
            leave();
            if (mDelegate != null) {
                mDelegate.onRoomDestroy(groupID);
            }
        }
    };

    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
            // Invitations from other businesses or other rooms are ignored.
            JSONObject json = parse(data);
            if (json != null && json.optString("room").equals(mRoomId) && mDelegate != null) {
                mDelegate.onReceiveNewInvitation(inviteID, inviter, json.optString("cmd"), json.optString("content"));
            }
        }

        @Override
        public void onInviteeAccepted(String inviteID, String invitee, String data) {
            // remove returns true only for an id this instance sent and has not yet seen accepted,
            // so a repeated accept is reported once at most.
            if (mInvitations.remove(inviteID) && mDelegate != null) {
                mDelegate.onInviteeAccepted(inviteID, invitee);
            }
        }
    };

    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, android.os.Bundle extraInfo) {
            if (mDelegate != null) {
                mDelegate.onError(errCode, errMsg);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mDelegate != null) {
                // TRTC reports availability, and the delegate gets its inverse as mute.
                mDelegate.onUserMicrophoneMute(userId, !available);
            }
        }
    };
}
