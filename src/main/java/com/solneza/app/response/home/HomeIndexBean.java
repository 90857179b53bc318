/*
 * Holds the parsed payload of a home-screen response: Gson fills the top-level lists of banners,
 * live sessions and recommended teachers plus a live count, matching each field to the JSON key in
 * its SerializedName annotation. Each nested static class describes one element of one list.
 * Lombok generates accessors, equals, hashCode and toString, and the no-argument constructor gives
 * Gson an instance to populate.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Every field uses a wrapper or reference type, so a key absent from the JSON leaves it null
 * rather than zero, and callers must null-check before unboxing.
 */
@Data
@NoArgsConstructor
public class HomeIndexBean {

    @SerializedName("banner")
    private List<BannerData> banner;

    @SerializedName("live")
    private List<LiveData> live;

    @SerializedName("teacher")
    private List<TeacherData> teacher;

    /**
     * Read from its own key rather than computed from the live list's size, so the two can differ.
     */
    @SerializedName("live_num")
    private Integer liveNum;

    @Data
    @NoArgsConstructor
    public static class BannerData {
        @SerializedName("id")
        private Integer id;

        @SerializedName("image")
        private String image;

        /**
         * Kept as the raw integer sent under is_show, and nothing here filters banners by it.
         */
        @SerializedName("is_show")
        private Integer isShow;

        @SerializedName("href")
        private String href;

        @SerializedName("position")
        private Integer position;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("updated_at")
        private String updatedAt;
    }

    @Data
    @NoArgsConstructor
    public static class LiveData {
        /**
         * 上课ID
         */
        @SerializedName("id")
        private Integer id;

        /**
         * 用户ID
         */
        @SerializedName("uid")
        private Integer uid;

        /**
         * 昵称
         */
        @SerializedName("nick_name")
        private String nickName;

        /**
         * 头像
         */
        @SerializedName("avatar")
        private String avatar;

        /**
         * 直播间标题
         */
        @SerializedName("title")
        private String title;

        /**
         * 直播间图片
         */
        @SerializedName("thumb")
        private String thumb;

        /**
         * 直播间浏览数量
         */
        @SerializedName("visitor_num")
        private Integer visitorNum;

        /**
         * 当前直播状态0未开播，1正在直播，2下播
         */
        @SerializedName("is_live")
        private Integer isLive;
    }

    @Data
    @NoArgsConstructor
    public static class TeacherData {

        /**
         * 推荐导师ID
         */
        @SerializedName("uid")
        private Integer uid;

        /**
         * 昵称
         */
        @SerializedName("nick_name")
        private String nickName;

        /**
         * 自我标题
         */
        @SerializedName("self_title")
        private String selfTitle;

        /**
         * 当前是否是上课
         */
        @SerializedName("is_talk")
        private Integer isTalk;

        /**
         * 服务人数
         */
        @SerializedName("service_pay_num")
        private Integer servicePayNum;

        /**
         * 星级
         */
        @SerializedName("star")
        private Integer star;

        /**
         * 头像
         */
        @SerializedName("avatar")
        private String avatar;
    }
}
