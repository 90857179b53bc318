/*
 * Describes the live room notice update request, sending the id and notice fields to the path from
 * getApi.
 */
package com.solneza.app.request;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 直播间 更新直播间公告

@Data
public class LiveNoticeUpdateApi implements IRequestApi {

    private String id;
    private String notice;  // 公告内容

    @Override
    public String getApi() {
        return "live/notice/update";
    }
}
