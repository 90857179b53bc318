/*
 * Holds one slideshow entry read by Gson: an image string and its href.
 */
package com.solneza.app.response.find;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 轮播图
 */
@Data
public class SlidesShowBean {

    @SerializedName("image")
    private String image;
    @SerializedName("href")
    private String href;
}
