/*
 * Fetches the announcement of the live room with the given numeric id.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 根据直播id获取直播公告
 */
@Data
public class LiveNoticeGetApi implements IRequestApi {

    /**
     * 直播间id
     */
    private Integer id;

    @Override
    public String getApi() {
        return "live/notice/get";
    }

}
