/*
 * Gson binds the JSON object under live_info to the nested LiveInfoData, and Lombok's @Data
 * supplies accessors, equals, hashCode and toString for both classes.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GetLiveClassBean {

    @SerializedName("live_info")
    private LiveInfoData liveInfo;

    @Data
    public static class LiveInfoData {
        @SerializedName("id")
        private Integer id;
        @SerializedName("uid")
        private Integer uid;
        /**
         * A boxed Long, so a missing start_time stays null rather than zero, while price arrives
         * as text.
         */
        @SerializedName("start_time")
        private Long startTime;
        @SerializedName("price")
        private String price;
        @SerializedName("title")
        private String title;
        @SerializedName("question")
        private String question;
        @SerializedName("thumb")
        private String thumb;
    }
}
