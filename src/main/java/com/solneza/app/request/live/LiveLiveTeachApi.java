/*
 * Requests the course live session for the room with the given numeric id.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 课程直播
 */
@Data
public class LiveLiveTeachApi implements IRequestApi {

    /**
     * 直播间id
     */
    private Integer id;

    @Override
    public String getApi() {
        return "live/live_teach";
    }

}
