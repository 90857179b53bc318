/*
 * Gson fills this from one JSON object, binding each field to the snake_case key in its
 * annotation; Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachIndexServiceBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("teacher_uid")
    private Integer teacherUid;
    @SerializedName("tips")
    private String tips;
    @SerializedName("title")
    private String title;
    /**
     * Price is kept as text, so callers must parse it before any arithmetic.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("des")
    private String des;
    @SerializedName("comment_num")
    private Integer commentNum;
    @SerializedName("buy_num")
    private Integer buyNum;
    @SerializedName("praise_rate")
    private String praiseRate;
    @SerializedName("service_time")
    private String serviceTime;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Starts false; Gson keeps this initialiser, so a missing key leaves it false.
     */
    @SerializedName("is_checked")
    private Boolean isChecked = false;
}
