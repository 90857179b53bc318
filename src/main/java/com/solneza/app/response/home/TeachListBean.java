/*
 * Gson fills these fields from the JSON keys named in each @SerializedName, and Lombok's @Data
 * generates getters, setters, equals, hashCode and toString.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TeachListBean {

    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("service_num")
    private Integer serviceNum;
    @SerializedName("star")
    private Integer star;
    /**
     * Each element is deserialized as CommentsData, and the list stays null when the key is
     * absent.
     */
    @SerializedName("comments")
    private List<CommentsData> comments;


}
