/*
 * Gson-bound comment text and avatar, with accessors generated by Lombok's @Data.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CommentsData  {
    @SerializedName("content")
    private String content;
    @SerializedName("avatar")
    private String avatar;
}
