/*
 * Request naming the teacher chat endpoint, carrying the uid of the chat partner.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachChatTeachApi implements IRequestApi {

    private String uid; // 聊天对象id

    @Override
    public String getApi() {
        return "teach/chat_teach";
    }

}
