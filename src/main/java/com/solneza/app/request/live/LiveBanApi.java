/*
 * Describes the request that mutes or removes user uid from live room id; each field becomes a
 * request parameter.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 房间禁言或踢出
 */
@Data
public class LiveBanApi implements IRequestApi {

    /**
     * 被禁言人id
     */
    private Integer uid;

    /**
     * 直播间id
     */
    private Integer id;

    @Override
    public String getApi() {
        return "live/ban";
    }

}
