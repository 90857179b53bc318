/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) message: a text message of a one-to-one
 * conversation or of a group, as the in-process IM stand-in stores it.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    String msgID;
    String sender;
    String nickName;
    String faceUrl;
    /** The other party of a one-to-one message, seen from the reader's side; null in a group. */
    String userID;
    String groupID;
    long timestamp;
    boolean self;
    V2TIMTextElem textElem;

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public int getElemType() {
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** This message as the given user reads it. */
    V2TIMMessage seenBy(String reader) {
        V2TIMMessage copy = new V2TIMMessage();
        copy.msgID = msgID;
        copy.sender = sender;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.groupID = groupID;
        copy.timestamp = timestamp;
        copy.textElem = textElem;
        copy.self = sender.equals(reader);
        copy.userID = groupID != null ? null : copy.self ? userID : sender;
        return copy;
    }
}
