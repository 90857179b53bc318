/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) conversation: a one-to-one conversation of the
 * in-process IM stand-in, seen by one user, with the partner's profile and the latest message.
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    String userID;
    String showName;
    String faceUrl;
    V2TIMMessage lastMessage;

    public String getUserID() {
        return userID;
    }

    /** The partner's nickname, or the partner's id when the profile has none. */
    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
