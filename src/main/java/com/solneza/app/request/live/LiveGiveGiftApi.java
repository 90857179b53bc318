/*
 * Sends the gift named by gift_id through the live/give_gift endpoint.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 赠送礼物
 */
@Data
public class LiveGiveGiftApi implements IRequestApi {

    /**
     * 礼物id
     */
    private String gift_id;

    /**
     * Sent as parameter id alongside gift_id.
     */
    private String id;

    @Override
    public String getApi() {
        return "live/give_gift";
    }

}
