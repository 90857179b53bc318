/*
 * Gson maps one order talk record's snake_case JSON keys onto these camelCase fields; Lombok @Data
 * generates the accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoOrderTalkBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("talk_start_time")
    private String talkStartTime;
    /**
     * Boxed, so a missing key leaves null, not zero.
     */
    @SerializedName("talk_time")
    private Integer talkTime;
    @SerializedName("total_amount")
    private Integer totalAmount;
    @SerializedName("created_at")
    private String createdAt;
}
