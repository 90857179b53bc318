/*
 * Holds one record decoded by Gson, where each @SerializedName maps a snake_case JSON key to its
 * field. Lombok @Data generates accessors, equals, hashCode and toString, and Serializable allows
 * Java serialization of the whole object.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class LiveLiveWaitingBean implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("title")
    private String title;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("start_time")
    private String startTime;
    /**
     * Integer rather than int, so a key absent from the JSON leaves null, not zero.
     */
    @SerializedName("fans_num")
    private Integer fansNum;
    @SerializedName("is_attention")
    private Integer isAttention;
    @SerializedName("is_teach")
    private Integer isTeach;
}
