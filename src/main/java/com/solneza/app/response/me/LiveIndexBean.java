/*
 * Gson reads one live-session entry from JSON into these fields using their SerializedName keys,
 * and Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LiveIndexBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("thumb")
    private String thumb;
    /**
     * This is a Long while duration is a String, so comparing the two means parsing duration
     * first.
     */
    @SerializedName("start_time")
    private Long startTime;
    @SerializedName("question")
    private String question;
    @SerializedName("duration")
    private String duration;
    @SerializedName("stream")
    private String stream;
    @SerializedName("pull")
    private String pull;
    @SerializedName("num")
    private Integer num;
    @SerializedName("push_id")
    private String pushId;
}
