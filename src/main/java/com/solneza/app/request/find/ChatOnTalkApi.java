/*
 * Describes the chat start request, sending the student and teacher ids to the on_talk path.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 聊天 上播

@Data
public class ChatOnTalkApi implements IRequestApi {

    private String user_id;  // 学员id
    private String teacher_id;  // 老师id

    @Override
    public String getApi() {
        return "chat/on_talk";
    }
}
