/*
 * Runs one-to-one audio calls by combining IM signaling with a TRTC room, after login has stored
 * the user and signature. The caller picks a random room number, sends it inside a JSON invitation
 * and enters the room at once. The callee's signaling listener stores the invitation and informs
 * delegates, and accept enters the same room. mCallId marks a pending invitation and mIsInRoom
 * presence in the room; once a remote user enters, mCallId is cleared and a non-empty mRemoteUsers
 * marks a live call, which ends when the last remote user leaves or on hangup. Every end path goes
 * through exitCall.
 */
package com.solneza.app.audiocall.model;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一对一语音通话：IM 信令邀请对方（房间号在邀请数据里），双方进入同一个 TRTC 房间通话
 */
public class TRTCCalling {

    public static final int TYPE_AUDIO_CALL = 1;

    /** 邀请超时（秒） */
    private static final int TIME_OUT_COUNT = 30;

    /**
     * Keys of the invitation JSON; an invitation counts as a call only when it has both call_type
     * and room_id.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_CALL_TYPE = "call_type";
    private static final String KEY_ROOM_ID = "room_id";
    private static final String KEY_LINE_BUSY = "line_busy";
    private static final int VERSION = 1;

    /**
     * One instance per process, built from the application context so that it holds no Activity.
     */
    private static TRTCCalling sInstance;

    private final TRTCCloud mTRTCCloud;
    /**
     * A copy-on-write list lets a delegate add or remove itself while being notified, without
     * ConcurrentModificationException.
     */
    private final List<MyTRTCCallingDelegate> mDelegates = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random();

    private int mSdkAppId;
    private String mUserId;
    private String mUserSig;

    /** 当前通话的邀请 id，没有通话时为 null */
    private String mCallId;
    /** 是否是自己发起的通话 */
    private boolean mIsCaller;
    private int mRoomId;
    private int mCallType;
    private boolean mIsInRoom;
    /** 房间里的对方，非空即为通话中 */
    private final Set<String> mRemoteUsers = new HashSet<>();

    public interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCalling(context.getApplicationContext());
        }
        return sInstance;
    }

    private TRTCCalling(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
        mTRTCCloud.setListener(mTRTCListener);
    }

    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callBack) {
        // The fields are set only when IM login succeeds; a failure reaches callBack alone and
        // leaves the previous values.
        V2TIMManager.getInstance().login(userId, userSig, passOn(() -> {
            mSdkAppId = sdkAppId;
            mUserId = userId;
            mUserSig = userSig;
            // 每次登录都重新注册：TUIKit.unInit（退出登录）会清掉 IM 的监听
            V2TIMManager.getInstance().getSignalingManager().removeSignalingListener(mSignalingListener);
            V2TIMManager.getInstance().getSignalingManager().addSignalingListener(mSignalingListener);
        }, callBack));
    }

    public void logout(ActionCallBack callBack) {
        // Ending a pending or live call first sends the cancel or reject while still logged in.
        if (mCallId != null || mIsInRoom) {
            hangup();
        }
        V2TIMManager.getInstance().logout(passOn(() -> {
            // With mUserId null, call() reports an error instead of inviting.
            mUserId = null;
            mUserSig = null;
        }, callBack));
    }

    public void addDelegate(MyTRTCCallingDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(MyTRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    /**
     * 呼叫对方：发出邀请并先进入房间等待
     */
    public void call(String userId, int type) {
        if (mUserId == null) {
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onError(-1, "未登录");
            }
            return;
        }
        // One call at a time; a second call while one is pending or in the room is ignored without
        // any event.
        if (mCallId != null || mIsInRoom) {
            return;
        }
        mIsCaller = true;
        mCallType = type;
        // nextInt(MAX_VALUE - 1) + 1 gives 1 to MAX_VALUE - 1, never 0, which exitCall uses for no
        // room; e.g. a draw of 0 becomes room 1.
        mRoomId = mRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
        // invite returns the id at once, so it is stored before any listener event can arrive to
        // be matched against it; the caller enters the room without waiting for onSuccess, and
        // onError leaves it again.
        mCallId = V2TIMManager.getInstance().getSignalingManager().invite(userId, callData(), TIME_OUT_COUNT,
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        exitCall();
                        for (MyTRTCCallingDelegate delegate : mDelegates) {
                            delegate.onError(code, desc);
                        }
                    }
                });
        enterRoom();
    }

    /**
     * 接听收到的邀请
     */
    public void accept() {
        // Only a callee with a pending invitation can accept; mCallType and mRoomId came from that
        // invitation, so the reply names the same room.
        if (mCallId == null || mIsCaller) {
            return;
        }
        V2TIMManager.getInstance().getSignalingManager().accept(mCallId, callData(), null);
        enterRoom();
    }

    /**
     * 拒绝收到的邀请
     */
    public void reject() {
        if (mCallId == null || mIsCaller) {
            return;
        }
        V2TIMManager.getInstance().getSignalingManager().reject(mCallId, callData(), null);
        exitCall();
    }

    /**
     * 挂断：未接通时取消或拒绝邀请，通话中则离开房间并结束通话
     */
    public void hangup() {
        // Remote users present means the call is connected: no signaling is sent, the room is left
        // and onCallEnd is reported. Otherwise a pending invitation is cancelled by the caller or
        // rejected by the callee, with no delegate event.
        if (!mRemoteUsers.isEmpty()) {
            exitCall();
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onCallEnd();
            }
            return;
        }
        if (mCallId != null) {
            if (mIsCaller) {
                V2TIMManager.getInstance().getSignalingManager().cancel(mCallId, callData(), null);
            } else {
                V2TIMManager.getInstance().getSignalingManager().reject(mCallId, callData(), null);
            }
        }
        exitCall();
    }

    /** 静音 */
    public void setMicMute(boolean isMute) {
        mTRTCCloud.muteLocalAudio(isMute);
    }

    /** 免提 */
    public void setHandsFree(boolean isHandsFree) {
        mTRTCCloud.setAudioRoute(isHandsFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
                : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    private void enterRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mUserId;
        params.userSig = mUserSig;
        params.roomId = mRoomId;
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        // Set before entering so that onRemoteUserEnterRoom accepts users and a failed entry can
        // still be undone by hangup through exitCall.
        mIsInRoom = true;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        mTRTCCloud.startLocalAudio();
    }

    /** 离开房间，清除通话状态 */
    private void exitCall() {
        // Room calls happen only if the room was entered, so calling exitCall twice does nothing
        // more the second time.
        if (mIsInRoom) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            mIsInRoom = false;
        }
        mCallId = null;
        mIsCaller = false;
        mRoomId = 0;
        mRemoteUsers.clear();
    }

    /**
     * E.g. room 5 gives an object holding version 1, call_type and room_id 5; the keys are
     * constants, so the checked exception is only rewrapped.
     */
    private String callData() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION, VERSION);
            json.put(KEY_CALL_TYPE, mCallType);
            json.put(KEY_ROOM_ID, mRoomId);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 成功时先执行 onSuccess，再把结果转给 callBack（可为空）
     */
    private static V2TIMCallback passOn(Runnable onSuccess, ActionCallBack callBack) {
        // The runnable runs before callBack.onSuccess, so state is already set when the caller
        // hears of success; on error the runnable is skipped.
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                onSuccess.run();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        };
    }

    /** 邀请数据，不是通话邀请（比如直播间的邀请）则为 null */
    private static JSONObject parseCallData(String data) {
        // Null data, text that is not JSON, or JSON missing either key all give null, so such
        // invitations are ignored.
        try {
            JSONObject json = new JSONObject(data);
            return json.has(KEY_CALL_TYPE) && json.has(KEY_ROOM_ID) ? json : null;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
            JSONObject json = parseCallData(data);
            // Invitations that do not list this user, such as ones for others in a group, are
            // ignored.
            if (json == null || !inviteeList.contains(mUserId)) {
                return;
            }
            // The busy reply is the invitation's JSON plus line_busy, which the caller's
            // onInviteeRejected reads as busy rather than a plain refusal.
            if (mCallId != null || mIsInRoom) {
                // 忙线
                V2TIMManager.getInstance().getSignalingManager().reject(inviteID, busyData(json), null);
                return;
            }
            mCallId = inviteID;
            mIsCaller = false;
            mCallType = json.optInt(KEY_CALL_TYPE);
            mRoomId = json.optInt(KEY_ROOM_ID);
            // others is the invitee list without this user (one occurrence removed); a non-null
            // groupID marks a group invitation.
            List<String> others = new ArrayList<>(inviteeList);
            others.remove(mUserId);
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onInvited(inviter, others, groupID != null, mCallType);
            }
        }

        @Override
        public void onInviteeRejected(String inviteID, String invitee, String data) {
            if (!inviteID.equals(mCallId) || !mIsCaller) {
                return;
            }
            JSONObject json = parseCallData(data);
            // Only the presence of line_busy matters; it is read before exitCall clears the state.
            boolean busy = json != null && json.has(KEY_LINE_BUSY);
            exitCall();
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                if (busy) {
                    delegate.onLineBusy(invitee);
                } else {
                    delegate.onReject(invitee);
                }
            }
        }

        @Override
        public void onInvitationCancelled(String inviteID, String inviter, String data) {
            if (!inviteID.equals(mCallId) || mIsCaller) {
                return;
            }
            exitCall();
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onCallingCancel();
            }
        }

        @Override
        public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
            if (!inviteID.equals(mCallId)) {
                return;
            }
            // mIsCaller is saved before exitCall resets it: the caller gets onNoResp for each
            // invitee, the callee gets onCallingTimeout.
            boolean caller = mIsCaller;
            exitCall();
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                if (caller) {
                    for (String userId : inviteeList) {
                        delegate.onNoResp(userId);
                    }
                } else {
                    delegate.onCallingTimeout();
                }
            }
        }
    };

    private static String busyData(JSONObject invitation) {
        try {
            // Copying through toString leaves the received invitation unchanged; the value of
            // line_busy is the key itself, since only its presence is checked.
            return new JSONObject(invitation.toString()).put(KEY_LINE_BUSY, KEY_LINE_BUSY).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // A negative result is treated as failure: hangup cancels or rejects the pending
            // invitation and leaves the room, then delegates get onError with that result as the
            // code.
            if (result < 0) {
                hangup();
                for (MyTRTCCallingDelegate delegate : mDelegates) {
                    delegate.onError((int) result, "进入通话房间失败");
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Remote entries are ignored when this side is not in a room.
            if (!mIsInRoom) {
                return;
            }
            mRemoteUsers.add(userId);
            // 已接通，邀请不再需要取消
            mCallId = null;
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserEnter(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Users that were never tracked are ignored.
            if (!mRemoteUsers.remove(userId)) {
                return;
            }
            for (MyTRTCCallingDelegate delegate : mDelegates) {
                delegate.onUserLeave(userId);
            }
            // When the last remote user leaves, this side leaves too; each delegate hears
            // onUserLeave before onCallEnd.
            if (mRemoteUsers.isEmpty()) {
                exitCall();
                for (MyTRTCCallingDelegate delegate : mDelegates) {
                    delegate.onCallEnd();
                }
            }
        }
    };
}
