/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) conversation manager: the login user's
 * one-to-one conversations of the in-process IM stand-in, latest message first.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    private final V2TIMManager mClient;

    V2TIMConversationManager(V2TIMManager client) {
        mClient = client;
    }

    /** Up to count conversations from position nextSeq on. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        synchronized (V2TIMManager.LOCK) {
            String self = mClient.getLoginUser();
            if (self == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "未登录");
                return;
            }
            List<V2TIMConversation> all = new ArrayList<>();
            for (String partner : V2TIMManager.partnersOf(self)) {
                List<V2TIMMessage> messages = V2TIMManager.conversationOf(self, partner);
                V2TIMUserFullInfo profile = V2TIMManager.profile(partner);
                V2TIMConversation conversation = new V2TIMConversation();
                conversation.userID = partner;
                conversation.showName = profile.nickName == null || profile.nickName.isEmpty() ? partner : profile.nickName;
                conversation.faceUrl = profile.faceUrl;
                conversation.lastMessage = messages.get(messages.size() - 1);
                all.add(conversation);
            }
            all.sort((a, b) -> Long.compare(b.lastMessage.timestamp, a.lastMessage.timestamp));
            // nextSeq is read as a plain list index in this stub, while the real SDK treats it as
            // an opaque cursor taken from the previous page's result, starting from 0.
            for (int i = (int) nextSeq; i < all.size() && page.size() < count; i++) {
                page.add(all.get(i));
            }
        }
        V2TIMManager.succeed(callback, new V2TIMConversationResult(page));
    }
}
