/*
 * Sent when entering a live room; the live/go_live request is its counterpart for leaving.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 进入直播间,加room
 */
@Data
public class LiveComeLiveApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String id;

    @Override
    public String getApi() {
        return "live/come_live";
    }

}
