/*
 * Maps a four-key JSON object (id, name, icon, thumb) onto fields through Gson, with
 * Lombok-generated accessors.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachCourseBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("thumb")
    private String thumb;
}
