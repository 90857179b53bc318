/*
 * Gson decodes a JSON record into these fields by the keys in their annotations, and Lombok's
 * @Data adds getters, setters, equals, hashCode and toString.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachBangBean {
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
    @SerializedName("good_rate")
    private Integer goodRate;
    @SerializedName("user")
    private UserData user;
    @SerializedName("visitor")
    private Integer visitor;
    @SerializedName("is_talk")
    private Integer isTalk;

    /**
     * Filled from the nested "user" object; the outer user field stays null when that key is
     * missing.
     */
    @Data
    public static class UserData {
        @SerializedName("id")
        private Integer id;
        @SerializedName("avatar")
        private String avatar;
    }
}
