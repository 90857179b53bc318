/*
 * Gson maps one money entry to boxed fields, and @Data adds accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoMoneyBean {
    @SerializedName("id")
    private Integer id;
    /**
     * money stays a string while price binds to Integer, so a fractional price in the JSON makes
     * Gson's parsing fail.
     */
    @SerializedName("money")
    private String money;
    @SerializedName("price")
    private Integer price;
    @SerializedName("status")
    private Integer status;
}
