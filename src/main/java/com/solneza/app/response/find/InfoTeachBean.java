/*
 * Gson builds a teacher detail response: the profile nests in InfoData, visitors form a list of
 * VisitorData, and a follow flag sits at the top level. Lombok generates accessors for all three
 * classes.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

// 老师详情
@Data
public class InfoTeachBean {

    @SerializedName("info")
    private InfoData info;
    /**
     * Holds one entry per visitor, and only the phone key is read from each.
     */
    @SerializedName("visitor")
    private List<VisitorData> visitor;
    @SerializedName("is_attention")
    private Integer isAttention;// 是否关注

    @Data
    public static class InfoData {

        @SerializedName("id")
        private Integer id;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("self_des")
        private String selfDes;
        @SerializedName("good_at")
        private String goodAt;
        @SerializedName("working_years")
        private Integer workingYears;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("star")
        private Integer star;
        @SerializedName("self_title")
        private String selfTitle;
        @SerializedName("service_num")
        private Integer serviceNum;
        /**
         * Arrives as a JSON array of strings and stays null when the key is absent.
         */
        @SerializedName("certificate_img")
        private List<String> certificateImg;
        @SerializedName("fans")
        private Integer fans;
    }

    @Data
    public static class VisitorData {
        @SerializedName("phone")
        private String phone;
    }

}
