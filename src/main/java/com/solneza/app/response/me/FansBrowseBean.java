/*
 * Holds one user record from a fans or browse list, each field bound by Gson to its snake_case
 * key, with Lombok @Data supplying accessors and equality.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FansBrowseBean {
    @SerializedName("id")
    private Integer id;
    /**
     * Numeric here, unlike the String uid in LoginBean; a non-numeric uid makes Gson throw on
     * parsing.
     */
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String  nickname;
    @SerializedName("avatar")
    private String  avatar;
    @SerializedName("level")
    private Integer level;
    @SerializedName("sex")
    private Integer sex;
    @SerializedName("fans")
    private Integer fans;
    @SerializedName("is_attention")
    private Integer isAttention;
    @SerializedName("is_friend")
    private Integer isFriend;
    @SerializedName("created_at")
    private String  createdAt;
    @SerializedName("is_talk")
    private Integer isTalk;
    @SerializedName("service_num")
    private Integer serviceNum;
    @SerializedName("star")
    private Integer star;
    @SerializedName("self_des")
    private String  selfDes;
    @SerializedName("id_type")
    private Integer idType;
    /**
     * Age arrives as a string, not a number.
     */
    @SerializedName("age")
    private String  age;
    @SerializedName("self_title")
    private String  selfTitle;
}
