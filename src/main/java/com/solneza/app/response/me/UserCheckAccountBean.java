package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserCheckAccountBean {
    /**
     * ali, wechat and bank are boxed Integers, so a key missing from the JSON leaves null, not 0.
     */
    @SerializedName("phone")
    private String phone;
    @SerializedName("ali")
    private Integer ali;
    @SerializedName("wechat")
    private Integer wechat;
    @SerializedName("bank")
    private Integer bank;
}
