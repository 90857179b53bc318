/*
 * Carries the qrcode and link strings of a share response, read by Gson and given accessors by
 * Lombok.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ShareBean {

    @SerializedName("qrcode")
    private String qrcode;
    @SerializedName("link")
    private String link;

}
