/*
 * Gson maps one comment object from a JSON response onto these fields by their annotated keys, and
 * Lombok's @Data adds accessors and value equality.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DynamicShowCommentBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("content")
    private String content;
    @SerializedName("zan")
    private Integer zan;
    /**
     * An Integer wrapper, so an absent key gives null.
     */
    @SerializedName("is_zan")
    private Integer isZan;
    @SerializedName("created_at")
    private String createdAt;
}
