/*
 * Gson fills each field from the JSON key named in its annotation, and Lombok's @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachConsultTeachListBean {
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("consult_num")
    private Integer consultNum;
    @SerializedName("is_talk")
    private Integer isTalk;

    /**
     * Boxed Integer fields stay null when the JSON omits their key, so callers must check before
     * unboxing.
     */
    @SerializedName("working_years")
    private Integer workingYears;
    @SerializedName("price")
    private Integer price;
    @SerializedName("sex")
    private Integer sex;
    @SerializedName("self_des")
    private String selfDes;

    @SerializedName("star")
    private Integer star;
}
