/*
 * Holds one feed entry that Gson reads from a JSON object, with each field bound to the snake_case
 * key named in its SerializedName annotation; Lombok's @Data supplies accessors, equals, hashCode
 * and toString.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class IndexDynamicBean {

    @SerializedName("teacher_id")
    private Integer teacherId;
    @SerializedName("dynamic_id")
    private Integer dynamicId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("title")
    private String title;
    /**
     * A JSON array of strings; Gson leaves this null, not empty, when the key is absent.
     */
    @SerializedName("attachment")
    private List<String> attachment;
    @SerializedName("comment_num")
    private Integer commentNum;
    @SerializedName("like_num")
    private Integer likeNum;
    @SerializedName("is_attention")
    private Integer isAttention;
    @SerializedName("content")
    private String content;
    @SerializedName("is_like")
    private Integer isLike;
}
