/*
 * Closes the live room with the given id; Lombok's @Data supplies the setter that fills it.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveCloseApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String id;

    @Override
    public String getApi() {
        return "live/close";
    }

}
