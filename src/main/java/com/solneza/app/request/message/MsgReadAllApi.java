/*
 * Supplies the relative endpoint path for marking every message as read, with no request fields.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

/**
 * des: 消息一键已读接口
 */
public class MsgReadAllApi implements IRequestApi {

    @Override
    public String getApi() {
        return "msg/read_all";
    }

}
