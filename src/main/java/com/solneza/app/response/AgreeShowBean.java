package com.solneza.app.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * des: 用户协议
 */
@Data
public class AgreeShowBean {

    /**
     * title
     */
    @SerializedName("title")
    private String title;
    /**
     * content
     */
    @SerializedName("content")
    private String content;
    /**
     * created_at
     */
    @SerializedName("created_at")
    private String createdAt;
}
