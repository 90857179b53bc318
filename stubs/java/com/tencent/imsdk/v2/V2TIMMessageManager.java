/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) message manager: the stored history of a
 * one-to-one conversation, read from the in-process IM stand-in.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {

    private final V2TIMManager mClient;

    V2TIMMessageManager(V2TIMManager client) {
        mClient = client;
    }

    /**
     * Up to count messages with the user, newest first, older than lastMsg when one is given.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            String self = mClient.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "未登录");
                return;
            }
            List<V2TIMMessage> all = V2TIMManager.conversationOf(self, userID);
            Collections.reverse(all);
            boolean older = lastMsg == null;
            for (V2TIMMessage message : all) {
                if (older && page.size() < count) {
                    page.add(message);
                }
                if (!older && message.getMsgID().equals(lastMsg.getMsgID())) {
                    older = true;
                }
            }
        }
        V2TIMManager.succeed(callback, page);
    }
}
