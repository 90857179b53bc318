/*
 * Holds one service order parsed from a JSON response by Gson, with each snake_case key bound to a
 * camelCase field through @SerializedName. Lombok's @Data supplies the getters, setters, equals,
 * hashCode and toString.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OrderOrderServiceBean {

    /**
     * This is a primitive boolean, so an absent or null key leaves it false, while the wrapper
     * fields below stay null.
     */
    @SerializedName("time_flag")
    private boolean timeFlag;
    @SerializedName("id")
    private Integer id;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("service_title")
    private String serviceTitle;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("teacher_id")
    private Integer teacherId;
    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("count_down_time")
    private Long countDownTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("service_time")
    private Integer serviceTime;
    @SerializedName("is_comment")
    private Integer isComment;
    @SerializedName("pay_time")
    private String payTime;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("des")
    private String des;
}
