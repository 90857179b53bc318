/*
 * Describes the request that ends the current chat, sending only the id field to talk_time.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 聊天 结束当前聊天产生时间

@Data
public class ChatTalkTimeApi implements IRequestApi {
    private String id;

    @Override
    public String getApi() {
        return "chat/talk_time";
    }
}
