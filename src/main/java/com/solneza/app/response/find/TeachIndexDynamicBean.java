/*
 * Gson maps a JSON record onto these fields by their annotated keys, with Lombok's @Data
 * generating accessors and value methods.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TeachIndexDynamicBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Gson builds this list from a JSON array of strings; it is null, not empty, when the key is
     * absent.
     */
    @SerializedName("attachment")
    private List<String> attachment;
    @SerializedName("comment_num")
    private Integer commentNum;
    @SerializedName("like_num")
    private Integer likeNum;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("is_like")
    private Integer isLike;
}
