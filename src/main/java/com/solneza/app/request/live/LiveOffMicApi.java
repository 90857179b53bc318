/*
 * Leaves the mic in room id and sends order_no as a second parameter.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveOffMicApi implements IRequestApi {

    /**
     * 直播间ID
     */
    private String id;


    private String order_no;

    @Override
    public String getApi() {
        return "live/off_mic";
    }
}
