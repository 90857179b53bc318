/*
 * Gson maps one JSON object onto these fields through their annotated snake_case keys, and
 * Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class DynamicShowBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Filled from a JSON array of strings, and left null when the key is absent.
     */
    @SerializedName("attachment")
    private List<String> attachment;
    @SerializedName("comment_num")
    private Integer commentNum;
    @SerializedName("like_num")
    private Integer likeNum;
    @SerializedName("browse_num")
    private Integer browseNum;
    /**
     * The collect and like flags are Integer wrappers, so an absent key leaves null.
     */
    @SerializedName("is_collect")
    private Integer isCollect;
    @SerializedName("is_like")
    private Integer isLike;
}
