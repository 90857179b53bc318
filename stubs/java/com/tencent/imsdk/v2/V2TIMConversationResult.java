/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) page of conversations.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {

    final List<V2TIMConversation> conversations;

    V2TIMConversationResult(List<V2TIMConversation> conversations) {
        this.conversations = conversations;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversations;
    }
}
