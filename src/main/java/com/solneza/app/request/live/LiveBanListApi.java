/*
 * Requests the mute list of one live room, identified by the string parameter id.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 查看房间禁言列表
 */
@Data
public class LiveBanListApi implements IRequestApi {

    /**
     * 直播间id
     */
    private String id;

    @Override
    public String getApi() {
        return "live/banlist";
    }

}
