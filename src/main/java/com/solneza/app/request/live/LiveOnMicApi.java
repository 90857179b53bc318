/*
 * Puts user uid on the mic in room id; both ids are strings here, unlike the integers in
 * LiveBanApi.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 开播上麦
 */
@Data
public class LiveOnMicApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String id;


    /**
     * 用户ID
     */
    private String uid;

    @Override
    public String getApi() {
        return "live/on_mic";
    }
}
