/*
 * Stand-in for TUIKit's chat description (com.tencent.qcloud.tim.uikit), written from the app's
 * callers only: which chat to open (type 1 = one-to-one), its title and the partner's id. It
 * travels in a Bundle as the "chatInfo" extra.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfoBean implements Serializable {

    private int type;
    private String chatName;
    private String id;

    public ChatInfoBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
