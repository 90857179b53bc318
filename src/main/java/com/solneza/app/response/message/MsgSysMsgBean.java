/*
 * Carries one message record parsed from JSON by Gson. Implementing Serializable lets an instance
 * go through standard Java serialization, and @Data supplies the accessors.
 */
package com.solneza.app.response.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class MsgSysMsgBean implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("read")
    private Integer read;
}
