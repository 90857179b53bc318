/*
 * Carries two lists, best and hot, that Gson fills from one JSON object. Both lists use the nested
 * DataBean element type, which in turn nests a UserData object read from the user key. Lombok's
 * @Data generates accessors, equals, hashCode and toString for all three classes.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class IndexRankBean {

    @SerializedName("best")
    private List<DataBean> best;
    @SerializedName("hot")
    private List<DataBean> hot;

    @Data
    public static class DataBean {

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
        @SerializedName("is_talk")
        private Integer isTalk;
        @SerializedName("service_num")
        private Integer serviceNum;
        /**
         * A nested JSON object whose id and avatar are read from the user key, separately from
         * this entry's own uid field.
         */
        @SerializedName("user")
        private UserData user;
        @SerializedName("visitor")
        private Integer visitor;

        @Data
        public static class UserData {

            @SerializedName("id")
            private Integer id;
            @SerializedName("avatar")
            private String avatar;
        }
    }
}
