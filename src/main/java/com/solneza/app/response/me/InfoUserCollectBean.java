/*
 * Gson maps one collect entry, with user uid, nickname and avatar alongside title, content and
 * counters, onto these fields; Lombok @Data adds accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoUserCollectBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Boxed counts stay null when the key is absent, not zero.
     */
    @SerializedName("comment_num")
    private Integer commentNum;
    @SerializedName("like_num")
    private Integer likeNum;
    @SerializedName("created_at")
    private String createdAt;
}
