/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) signalling: invitations that the invitees
 * accept or reject and the inviter cancels, or that time out, delivered within this process to
 * the signalling listeners of the clients logged in as the other parties.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps invitations in one process-wide map rather than on a server, so every client in this
 * process sees them. invite stores an invitation whose single invitee is waiting. accept or reject
 * removes the answering invitee and drops the invitation once nobody is left waiting. cancel by
 * the inviter, or the delayed timeout, drops it at once. Each step tells the listeners of the
 * clients logged in as the other parties: through posted callbacks, except timeout, which calls
 * them directly.
 */
public class V2TIMSignalingManager {

    /** Invitations still waiting for an answer, by id. */
    private static final Map<String, Invitation> PENDING = new HashMap<>();

    private static final class Invitation {
        String inviter;
        List<String> invitees;
        final Set<String> waiting = new LinkedHashSet<>();
    }

    private final V2TIMManager mClient;
    final List<V2TIMSignalingListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMSignalingManager(V2TIMManager client) {
        mClient = client;
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        mListeners.add(listener);
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        mListeners.remove(listener);
    }

    /** Invites one user; it times out after timeout seconds (0: never). Returns the invite id. */
    public String invite(String invitee, String data, int timeout, V2TIMCallback callback) {
        String inviter = mClient.getLoginUser();
        if (inviter == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "未登录");
            return null;
        }
        Invitation invitation = new Invitation();
        invitation.inviter = inviter;
        invitation.invitees = Collections.singletonList(invitee);
        invitation.waiting.add(invitee);
        String inviteID = V2TIMManager.nextId("invite-");
        synchronized (V2TIMManager.LOCK) {
            PENDING.put(inviteID, invitation);
        }
        for (V2TIMSignalingListener listener : listenersOf(invitation.waiting)) {
            V2TIMManager.post(() -> listener.onReceiveNewInvitation(inviteID, inviter, null,
                    new ArrayList<>(invitation.invitees), data));
        }
        V2TIMManager.succeed(callback);
        if (timeout > 0) {
            V2TIMManager.postDelayed(() -> timeout(inviteID), timeout * 1000L);
        }
        return inviteID;
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, true, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, data, false, callback);
    }

    /** The inviter withdraws an invitation that is still waiting. */
    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        Invitation invitation;
        synchronized (V2TIMManager.LOCK) {
            invitation = PENDING.get(inviteID);
            if (invitation == null || !invitation.inviter.equals(mClient.getLoginUser())) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVITE_INVALID, "邀请不存在或已处理");
                return;
            }
            PENDING.remove(inviteID);
        }
        for (V2TIMSignalingListener listener : listenersOf(invitation.waiting)) {
            V2TIMManager.post(() -> listener.onInvitationCancelled(inviteID, invitation.inviter, data));
        }
        V2TIMManager.succeed(callback);
    }

    private void answer(String inviteID, String data, boolean accept, V2TIMCallback callback) {
        String invitee = mClient.getLoginUser();
        Invitation invitation;
        Set<String> others;
        synchronized (V2TIMManager.LOCK) {
            invitation = PENDING.get(inviteID);
            if (invitation == null || invitee == null || !invitation.waiting.remove(invitee)) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVITE_INVALID, "邀请不存在或已处理");
                return;
            }
            if (invitation.waiting.isEmpty()) {
                PENDING.remove(inviteID);
            }
            others = new LinkedHashSet<>(invitation.invitees);
            others.add(invitation.inviter);
            others.remove(invitee);
        }
        for (V2TIMSignalingListener listener : listenersOf(others)) {
            if (accept) {
                V2TIMManager.post(() -> listener.onInviteeAccepted(inviteID, invitee, data));
            } else {
                V2TIMManager.post(() -> listener.onInviteeRejected(inviteID, invitee, data));
            }
        }
        V2TIMManager.succeed(callback);
    }

    private static void timeout(String inviteID) {
        Invitation invitation;
        synchronized (V2TIMManager.LOCK) {
            invitation = PENDING.remove(inviteID);
        }
        if (invitation == null) {
            return;
        }
        Set<String> everyone = new LinkedHashSet<>(invitation.waiting);
        everyone.add(invitation.inviter);
        List<String> unanswered = new ArrayList<>(invitation.waiting);
        for (V2TIMSignalingListener listener : listenersOf(everyone)) {
            listener.onInvitationTimeout(inviteID, new ArrayList<>(unanswered));
        }
    }

    private static List<V2TIMSignalingListener> listenersOf(Set<String> userIDs) {
        List<V2TIMSignalingListener> result = new ArrayList<>();
        for (V2TIMManager client : V2TIMManager.clientsOf(userIDs, null)) {
            result.addAll(client.getSignalingManager().mListeners);
        }
        return result;
    }
}
