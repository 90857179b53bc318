/*
 * Holds one recommended teacher as Gson maps it from JSON; all fields are wrapper types, so a key
 * absent from the response stays null rather than zero.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 推荐咨询师
 */
@Data
public class RecommendTeacherBean {

    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("working_years")
    private Integer workingYears;
    @SerializedName("self_title")
    private String selfTitle;
    @SerializedName("self_des")
    private String selfDes;
    @SerializedName("star")
    private Integer star;
    @SerializedName("consult_num")
    private Integer consultNum;
    @SerializedName("is_talk")
    private Integer isTalk;
    /**
     * This nested UserData is its own class, separate from those in OrderServiceCommentListBean,
     * and carries only id and avatar.
     */
    @SerializedName("user")
    private UserData user;

    @Data
    public static class UserData {

        @SerializedName("id")
        private Integer id;
        @SerializedName("avatar")
        private String avatar;
    }
}
