/*
 * Gson reads one user response into this bean: two integer flags plus three nested objects, each
 * bound to a static inner class. Lombok @Data gives every class accessors, equals, hashCode and
 * toString, so nested values are reached by chained getters like getInfo().getMoney().
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoUserBean {

    @SerializedName("is_banner")
    private Integer isBanner;
    @SerializedName("id_type")
    private Integer idType;
    /**
     * Null when the JSON omits info, so check before chaining.
     */
    @SerializedName("info")
    private InfoData info;
    @SerializedName("data")
    private DataData data;
    @SerializedName("banner")
    private BannerData banner;

    /**
     * Static, so Gson can instantiate it without an outer instance.
     */
    @Data
    public static class InfoData {

        @SerializedName("uid")
        private Integer uid;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("money")
        private Integer money;
        @SerializedName("teacher_status")
        private Integer teacherStatus;
    }

    @Data
    public static class DataData {

        @SerializedName("attention")
        private Integer attention;
        @SerializedName("fans")
        private Integer fans;
        @SerializedName("visitor")
        private Integer visitor;
        @SerializedName("collect")
        private Integer collect;
    }

    @Data
    public static class BannerData {

        @SerializedName("image")
        private String image;
        @SerializedName("href")
        private String href;
    }
}
