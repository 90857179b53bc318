/*
 * Holds one entry of an order-service comment list as Gson maps it from JSON, with the commenting
 * user and the teacher nested as objects; Lombok @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OrderServiceCommentListBean {

    @SerializedName("uid")
    private Integer uid;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("star")
    private Integer star;
    @SerializedName("content")
    private String content;
    @SerializedName("teacher_id")
    private Integer teacherId;
    /**
     * Binds to the outer UserData (id, nickname), not to TeacherData.UserData.
     */
    @SerializedName("user")
    private UserData user;
    @SerializedName("teacher")
    private TeacherData teacher;

    @Data
    public static class UserData {

        @SerializedName("id")
        private Integer id;
        @SerializedName("nickname")
        private String nickname;
    }

    @Data
    public static class TeacherData {

        @SerializedName("uid")
        private Integer uid;
        /**
         * The JSON key here is nick_name, unlike nickname in the outer UserData.
         */
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("is_talk")
        private Integer isTalk;
        @SerializedName("self_title")
        private String selfTitle;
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
}
