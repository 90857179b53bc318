/*
 * Maps one feedback problem item from JSON by Gson key names; Lombok @Data generates the
 * accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class FeedbackProblemBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String  title;
    @SerializedName("content")
    private String  content;
    /**
     * Both timestamps stay unparsed strings.
     */
    @SerializedName("created_at")
    private String  createdAt;
    @SerializedName("updated_at")
    private String  updatedAt;
}
