/*
 * Asks the server whether user uid has enough balance to take a mic slot in room id.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveCheckMicBalanceApi implements IRequestApi {
    /**
     * 房间id
     */
    private Integer id;


    /**
     * 用户id
     */
    private Integer uid;
    @Override
    public String getApi() {
        return "live/check_mic_balance";
    }
}
