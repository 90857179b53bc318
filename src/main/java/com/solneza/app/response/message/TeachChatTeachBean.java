/*
 * Holds a profile parsed by Gson, including two nested lists whose element types are the static
 * inner classes below, so Gson fills them from JSON arrays of objects.
 */
package com.solneza.app.response.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TeachChatTeachBean {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("star")
    private Integer star;
    @SerializedName("is_attention")
    private Integer isAttention;
    @SerializedName("consult_num")
    private Integer consultNum;
    @SerializedName("saled_hours")
    private Integer saledHours;
    @SerializedName("comment_num")
    private Integer commentNum;
    /**
     * Either list is left null, not empty, when its key is absent from the JSON.
     */
    @SerializedName("comment_users")
    private List<CommentUsersData> commentUsers;
    @SerializedName("live_question")
    private List<LiveQuestionData> liveQuestion;

    /**
     * Declared static so Gson can create it without an enclosing instance.
     */
    @Data
    public static class CommentUsersData {
        @SerializedName("id")
        private Integer id;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("content")
        private String content;
    }

    @Data
    public static class LiveQuestionData {
        @SerializedName("ask")
        private String ask;
    }
}
