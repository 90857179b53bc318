/*
 * Sent when leaving a live room; it pairs with live/come_live, which is sent on entry.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 退出直播间,清room
 */
@Data
public class LiveGoLiveApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String id;

    @Override
    public String getApi() {
        return "live/go_live";
    }

}
