/*
 * Stand-in for Tencent TRTC (com.tencent.trtc), a real-time audio service and media device that
 * can't be had here. Rooms live in this process: entering, leaving, switching role and turning
 * local audio on or off reach, on the main thread, the listener of this cloud and of every other
 * cloud in the same room, as TRTC reports them (an audience member is not seen by the others).
 * No sound is captured or played. sharedInstance() is the app's cloud; createSubCloud() gives
 * another one, which tests use for the other party.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The clouds in each room, by room id. */
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private boolean mAudio;
    private boolean mMuted;

    protected TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || params.userId == null || params.userId.isEmpty() || params.roomId <= 0) {
            TRTCCloudListener self = mListener;
            if (self != null) {
                MAIN.post(() -> self.onEnterRoom(-3316));
                MAIN.post(() -> self.onError(-3316, "进房参数无效", new Bundle()));
            }
            return;
        }
        exitRoom();
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> room = ROOMS.computeIfAbsent(params.roomId, k -> new ArrayList<>());
            others = new ArrayList<>(room);
            mParams = params;
            room.add(this);
        }
        TRTCCloudListener self = mListener;
        if (self != null) {
            MAIN.post(() -> self.onEnterRoom(1));
        }
        for (TRTCCloud other : others) {
            if (other.isAnchor()) {
                seenBy(this, other, true);
            }
            if (isAnchor()) {
                seenBy(other, this, true);
            }
        }
    }

    public void exitRoom() {
        if (mParams == null) {
            return;
        }
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> room = ROOMS.get(mParams.roomId);
            room.remove(this);
            others = new ArrayList<>(room);
            if (room.isEmpty()) {
                ROOMS.remove(mParams.roomId);
            }
        }
        if (isAnchor()) {
            for (TRTCCloud other : others) {
                seenBy(other, this, false);
            }
        }
        mParams = null;
        mAudio = false;
        TRTCCloudListener self = mListener;
        if (self != null) {
            MAIN.post(() -> self.onExitRoom(0));
        }
    }

    /** Anchors are seen and heard by the room; the audience is not. */
    public void switchRole(int role) {
        if (mParams == null || mParams.role == role) {
            return;
        }
        List<TRTCCloud> others = othersInRoom();
        boolean wasAnchor = isAnchor();
        mParams.role = role;
        for (TRTCCloud other : others) {
            seenBy(other, this, !wasAnchor);
        }
        TRTCCloudListener self = mListener;
        if (self != null) {
            MAIN.post(() -> self.onSwitchRole(0, ""));
        }
    }

    public void startLocalAudio() {
        mAudio = true;
        announceAudio();
    }

    public void stopLocalAudio() {
        mAudio = false;
        announceAudio();
    }

    /** Stops (true) or resumes sending the local audio; the room hears of the change. */
    public void muteLocalAudio(boolean mute) {
        mMuted = mute;
        announceAudio();
    }

    /** Speaker or earpiece; no sound is played here, so the route changes nothing. */
    public void setAudioRoute(int route) {
    }

    private boolean isAnchor() {
        return mParams != null && mParams.role == TRTCCloudDef.TRTCRoleAnchor;
    }

    private boolean sending() {
        return mAudio && !mMuted && isAnchor();
    }

    private void announceAudio() {
        if (!isAnchor()) {
            return;
        }
        boolean available = sending();
        String userId = mParams.userId;
        for (TRTCCloud other : othersInRoom()) {
            TRTCCloudListener listener = other.mListener;
            if (listener != null) {
                MAIN.post(() -> listener.onUserAudioAvailable(userId, available));
            }
        }
    }

    private List<TRTCCloud> othersInRoom() {
        synchronized (ROOMS) {
            List<TRTCCloud> others = new ArrayList<>();
            if (mParams != null) {
                others.addAll(ROOMS.get(mParams.roomId));
                others.remove(this);
            }
            return others;
        }
    }

    /** Tells the viewer that the anchor entered (with its audio) or left. */
    private static void seenBy(TRTCCloud viewer, TRTCCloud anchor, boolean entered) {
        TRTCCloudListener listener = viewer.mListener;
        if (listener == null) {
            return;
        }
        String userId = anchor.mParams.userId;
        if (entered) {
            boolean audio = anchor.sending();
            MAIN.post(() -> listener.onRemoteUserEnterRoom(userId));
            if (audio) {
                MAIN.post(() -> listener.onUserAudioAvailable(userId, true));
            }
        } else {
            MAIN.post(() -> listener.onRemoteUserLeaveRoom(userId, 0));
        }
    }
}
