/*
 * Gson fills these fields from the annotated JSON keys; Lombok's @Data supplies accessors, equals,
 * hashCode and toString.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachIndexEvaluateBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("content")
    private String content;
    @SerializedName("star")
    private Integer star;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
}
