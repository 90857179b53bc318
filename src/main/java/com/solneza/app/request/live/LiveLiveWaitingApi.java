/*
 * Requests the waiting state for a room whose broadcast has not yet begun, before the room is
 * entered.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 开播等候中,等待进入直播间
 */
@Data
public class LiveLiveWaitingApi implements IRequestApi {

    /**
     * 直播间id
     */
    private Integer id;

    @Override
    public String getApi() {
        return "live/live_waiting";
    }

}
