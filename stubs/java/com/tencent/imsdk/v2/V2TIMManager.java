/*
 * Stand-in for Tencent IM (com.tencent.imsdk.v2), a cloud service that can't be had here.
 * Every client lives in this process: logins per user id, one-to-one and group text messages,
 * group custom messages, groups, user profiles and signalling (V2TIMSignalingManager) are kept in
 * memory and delivered on the main thread to the listeners of each client logged in as the
 * receiver. getInstance() is the app's client; newClient() makes another one, as a second device
 * would be (tests drive the other party through it).
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_ID_IN_USE = 10025;
    static final int ERR_INVITE_INVALID = 8010;

    // ---- the process-wide service: every client, profile, conversation, group and invitation ----

    static final Object LOCK = new Object();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<V2TIMManager> CLIENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, V2TIMUserFullInfo> PROFILES = new HashMap<>();
    private static final Map<String, List<V2TIMMessage>> CONVERSATIONS = new HashMap<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    private static int sNextId;
    private static V2TIMManager sInstance;

    private static final class Group {
        String type;
        String name;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    // ---- one client ---------------------------------------------------------------------------

    private String mLoginUser;
    private int mStatus = V2TIM_STATUS_LOGOUT;
    final List<V2TIMSimpleMsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    private V2TIMGroupListener mGroupListener;
    private final V2TIMMessageManager mMessageManager = new V2TIMMessageManager(this);
    private final V2TIMSignalingManager mSignalingManager = new V2TIMSignalingManager(this);
    private final V2TIMGroupManager mGroupManager = new V2TIMGroupManager(this);
    private final V2TIMConversationManager mConversationManager = new V2TIMConversationManager(this);

    V2TIMManager() {
        CLIENTS.add(this);
    }

    /** The app's client. */
    public static V2TIMManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new V2TIMManager();
            }
            return sInstance;
        }
    }

    /** Stand-in only: another client in this process, as if on a second device. */
    public static V2TIMManager newClient() {
        return new V2TIMManager();
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        // Any non-empty userSig is accepted in this stub, and no initSDK call is needed first; the
        // real SDK must be initialised before login and has the server verify the signature,
        // failing login on an invalid or expired one.
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID 或 userSig 无效");
            return;
        }
        synchronized (LOCK) {
            mLoginUser = userID;
            mStatus = V2TIM_STATUS_LOGINED;
            if (!PROFILES.containsKey(userID)) {
                V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                info.userID = userID;
                info.nickName = "";
                info.faceUrl = "";
                PROFILES.put(userID, info);
            }
        }
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LOCK) {
            mLoginUser = null;
            mStatus = V2TIM_STATUS_LOGOUT;
        }
        succeed(callback);
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public int getLoginStatus() {
        return mStatus;
    }

    /** Logs out and forgets every listener of this client. */
    public void unInitSDK() {
        logout(null);
        mMsgListeners.clear();
        mGroupListener = null;
        mSignalingManager.mListeners.clear();
    }

    public V2TIMMessageManager getMessageManager() {
        return mMessageManager;
    }

    public V2TIMSignalingManager getSignalingManager() {
        return mSignalingManager;
    }

    public V2TIMGroupManager getGroupManager() {
        return mGroupManager;
    }

    public V2TIMConversationManager getConversationManager() {
        return mConversationManager;
    }

    // ---- profiles -------------------------------------------------------------------------------

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (LOCK) {
            for (String id : userIDList) {
                result.add(profile(id));
            }
        }
        succeed(callback, result);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (LOCK) {
            if (mLoginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "未登录");
                return;
            }
            V2TIMUserFullInfo profile = PROFILES.get(mLoginUser);
            if (info.nickName != null) {
                profile.nickName = info.nickName;
            }
            if (info.faceUrl != null) {
                profile.faceUrl = info.faceUrl;
            }
        }
        succeed(callback);
    }

    static V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo profile = PROFILES.get(userID);
        if (profile == null) {
            profile = new V2TIMUserFullInfo();
            profile.userID = userID;
            profile.nickName = "";
            profile.faceUrl = "";
            return profile;
        }
        return profile.copy();
    }

    // ---- one-to-one messages ----------------------------------------------------------------------

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        mMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        mMsgListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message;
        synchronized (LOCK) {
            if (mLoginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "未登录");
                return null;
            }
            message = newMessage(text);
            message.userID = userID;
            CONVERSATIONS.computeIfAbsent(conversation(mLoginUser, userID), k -> new ArrayList<>()).add(message);
        }
        V2TIMUserInfo sender = profile(message.sender);
        for (V2TIMManager client : clientsOf(Collections.singleton(userID), null)) {
            for (V2TIMSimpleMsgListener listener : client.mMsgListeners) {
                MAIN.post(() -> listener.onRecvC2CTextMessage(message.msgID, sender, text));
            }
        }
        succeed(callback, message.seenBy(message.sender));
        return message.msgID;
    }

    /** The stored messages between the two users, oldest first. */
    static List<V2TIMMessage> conversationOf(String reader, String other) {
        List<V2TIMMessage> stored = CONVERSATIONS.get(conversation(reader, other));
        List<V2TIMMessage> result = new ArrayList<>();
        if (stored != null) {
            for (V2TIMMessage message : stored) {
                result.add(message.seenBy(reader));
            }
        }
        return result;
    }

    /** The users this user has one-to-one messages with. */
    static List<String> partnersOf(String user) {
        List<String> partners = new ArrayList<>();
        for (Map.Entry<String, List<V2TIMMessage>> entry : CONVERSATIONS.entrySet()) {
            String[] pair = entry.getKey().split("\\|");
            if (!entry.getValue().isEmpty() && (pair[0].equals(user) || pair[1].equals(user))) {
                partners.add(pair[0].equals(user) ? pair[1] : pair[0]);
            }
        }
        return partners;
    }

    private static String conversation(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private V2TIMMessage newMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = nextId("msg-");
        message.sender = mLoginUser;
        V2TIMUserFullInfo profile = PROFILES.get(mLoginUser);
        message.nickName = profile.nickName;
        message.faceUrl = profile.faceUrl;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.self = true;
        message.textElem = text == null ? null : new V2TIMTextElem(text);
        return message;
    }

    // ---- groups -------------------------------------------------------------------------------------

    public void setGroupListener(V2TIMGroupListener listener) {
        mGroupListener = listener;
    }

    /** Creates a group owned by the login user, who is its first member; a null id gets one. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        String id;
        synchronized (LOCK) {
            if (mLoginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "未登录");
                return;
            }
            id = groupID == null || groupID.isEmpty() ? nextId("@TGS#") : groupID;
            if (GROUPS.containsKey(id)) {
                fail(callback, ERR_GROUP_ID_IN_USE, "群组 ID 已被使用");
                return;
            }
            Group group = new Group();
            // groupType is stored unchecked in this stub, while the real SDK rejects a type
            // outside its defined group types.
            group.type = groupType;
            group.name = groupName;
            group.owner = mLoginUser;
            group.members.add(mLoginUser);
            GROUPS.put(id, group);
        }
        succeed(callback, id);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        Set<String> others;
        synchronized (LOCK) {
            Group group = memberCheck(groupID, false, callback);
            if (group == null) {
                return;
            }
            others = new LinkedHashSet<>(group.members);
            group.members.add(mLoginUser);
        }
        List<V2TIMGroupMemberInfo> entered = Collections.singletonList(V2TIMGroupMemberInfo.of(profile(mLoginUser)));
        for (V2TIMManager client : clientsOf(others, null)) {
            V2TIMGroupListener listener = client.mGroupListener;
            if (listener != null) {
                MAIN.post(() -> listener.onMemberEnter(groupID, entered));
            }
        }
        succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        Set<String> others;
        synchronized (LOCK) {
            Group group = memberCheck(groupID, true, callback);
            if (group == null) {
                return;
            }
            group.members.remove(mLoginUser);
            others = new LinkedHashSet<>(group.members);
        }
        V2TIMGroupMemberInfo left = V2TIMGroupMemberInfo.of(profile(mLoginUser));
        for (V2TIMManager client : clientsOf(others, null)) {
            V2TIMGroupListener listener = client.mGroupListener;
            if (listener != null) {
                MAIN.post(() -> listener.onMemberLeave(groupID, left));
            }
        }
        succeed(callback);
    }

    /** Only the owner dismisses a group; every other member hears of it. */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        Set<String> others;
        synchronized (LOCK) {
            Group group = memberCheck(groupID, true, callback);
            if (group == null) {
                return;
            }
            if (!mLoginUser.equals(group.owner)) {
                fail(callback, ERR_NO_PERMISSION, "只有群主可以解散群组");
                return;
            }
            GROUPS.remove(groupID);
            others = new LinkedHashSet<>(group.members);
            others.remove(mLoginUser);
        }
        V2TIMGroupMemberInfo owner = V2TIMGroupMemberInfo.of(profile(mLoginUser));
        for (V2TIMManager client : clientsOf(others, null)) {
            V2TIMGroupListener listener = client.mGroupListener;
            if (listener != null) {
                MAIN.post(() -> listener.onGroupDismissed(groupID, owner));
            }
        }
        succeed(callback);
    }

    /**
     * priority is ignored in this stub; the real SDK uses it to choose which messages are dropped
     * first when a group's message rate is over its limit.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroup(text, null, groupID, callback);
    }

    /**
     * priority is ignored here as well, unlike the real SDK, where it ranks the message for
     * dropping when a group's message rate is over its limit.
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroup(null, customData, groupID, callback);
    }

    private String sendGroup(String text, byte[] customData, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message;
        Set<String> others;
        synchronized (LOCK) {
            Group group = memberCheck(groupID, true, callback);
            if (group == null) {
                return null;
            }
            message = newMessage(text);
            message.groupID = groupID;
            others = new LinkedHashSet<>(group.members);
            others.remove(mLoginUser);
        }
        V2TIMGroupMemberInfo sender = V2TIMGroupMemberInfo.of(profile(mLoginUser));
        for (V2TIMManager client : clientsOf(others, null)) {
            for (V2TIMSimpleMsgListener listener : client.mMsgListeners) {
                if (text != null) {
                    MAIN.post(() -> listener.onRecvGroupTextMessage(message.msgID, groupID, sender, text));
                } else {
                    MAIN.post(() -> listener.onRecvGroupCustomMessage(message.msgID, groupID, sender, customData));
                }
            }
        }
        succeed(callback, message.seenBy(message.sender));
        return message.msgID;
    }

    /** Adds the group's members to the list when the login user is one of them; else fails and returns false. */
    boolean members(String groupID, List<V2TIMGroupMemberInfo> into, Object callback) {
        synchronized (LOCK) {
            Group group = memberCheck(groupID, true, callback);
            if (group == null) {
                return false;
            }
            for (String member : group.members) {
                into.add(V2TIMGroupMemberInfo.of(profile(member)));
            }
            return true;
        }
    }

    /** The group when the login user may act on it (being a member or not, as asked), else null after failing. */
    private Group memberCheck(String groupID, boolean mustBeMember, Object callback) {
        if (mLoginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "未登录");
            return null;
        }
        Group group = GROUPS.get(groupID);
        if (group == null) {
            fail(callback, ERR_GROUP_NOT_FOUND, "群组不存在");
            return null;
        }
        if (mustBeMember && !group.members.contains(mLoginUser)) {
            fail(callback, ERR_NO_PERMISSION, "不是群成员");
            return null;
        }
        return group;
    }

    // ---- delivery -------------------------------------------------------------------------------------

    /** Clients logged in as one of these users, except the given one. */
    static List<V2TIMManager> clientsOf(Set<String> userIDs, V2TIMManager except) {
        List<V2TIMManager> result = new ArrayList<>();
        for (V2TIMManager client : CLIENTS) {
            if (client != except && client.mLoginUser != null && userIDs.contains(client.mLoginUser)) {
                result.add(client);
            }
        }
        return result;
    }

    static String nextId(String prefix) {
        synchronized (LOCK) {
            return prefix + (++sNextId);
        }
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    static <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(value));
        }
    }

    static void fail(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) {
            MAIN.post(() -> ((V2TIMCallback) callback).onError(code, desc));
        } else if (callback instanceof V2TIMValueCallback) {
            MAIN.post(() -> ((V2TIMValueCallback<?>) callback).onError(code, desc));
        }
    }
}
