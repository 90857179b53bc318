/*
 * Gson-mapped queue entry whose snake_case JSON keys, such as nick_name and talk_time, fill
 * camelCase fields, with Lombok @Data supplying accessors.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LiveQueueListBean {

    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("talk_time")
    private Integer talkTime;
    @SerializedName("created_at")
    private String createdAt;

}
