/*
 * Leaves the queue of a live room; the room is passed under the key live_id, not id.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveOffQueueApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String live_id;

    @Override
    public String getApi() {
        return "live/off_queue";
    }

}
