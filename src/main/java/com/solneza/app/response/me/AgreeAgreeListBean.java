/*
 * Maps one agreement entry's JSON into fields by Gson key names; Lombok @Data adds the accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class AgreeAgreeListBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String  title;
    @SerializedName("content")
    private String  content;
    @SerializedName("type")
    private Integer type;
    /**
     * Kept as a raw string, since Gson does no date parsing here.
     */
    @SerializedName("created_at")
    private String  createdAt;
}
