/*
 * Gson maps one log entry to boxed fields, and @Data adds accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoMoneyLog2Bean{
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    /**
     * Kept as raw text, so any sum or comparison must parse this string first.
     */
    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("des")
    private String des;
    @SerializedName("created_at")
    private String createdAt;
}
