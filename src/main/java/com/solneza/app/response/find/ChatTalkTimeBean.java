/*
 * Gson maps the snake_case JSON keys onto these camelCase fields; each is a boxed Integer, so an
 * absent key stays null instead of zero.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChatTalkTimeBean {

    /**
     * is_talk
     */
    @SerializedName("is_talk")
    private Integer isTalk;
    /**
     * talk_time
     */
    @SerializedName("talk_time")
    private Integer talkTime;
    /**
     * order_service
     */
    @SerializedName("order_service")
    private Integer orderService;
    /**
     * price
     */
    @SerializedName("price")
    private Integer price;

}
