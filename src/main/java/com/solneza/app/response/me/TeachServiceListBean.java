/*
 * Holds one service-list entry parsed by Gson, with Lombok accessors. Its service_time is kept as
 * a String, unlike the Integer in OrderOrderServiceBean.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachServiceListBean {

    @SerializedName("teacher_uid")
    private Integer teacherUid;
    @SerializedName("tips")
    private String tips;
    @SerializedName("title")
    private String title;
    @SerializedName("des")
    private String des;
    @SerializedName("service_time")
    private String serviceTime;
    @SerializedName("created_at")
    private String createdAt;
}
