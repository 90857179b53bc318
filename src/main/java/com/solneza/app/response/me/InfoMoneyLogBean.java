/*
 * Gson binds one wallet record to these boxed fields, so any key absent from the JSON leaves its
 * field null, and Lombok's @Data supplies accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 钱包充值明细
 */
@Data
public class InfoMoneyLogBean{
    @SerializedName("id")
    private Integer id;
    /**
     * gold binds to Integer while money stays a string, so a fractional gold value would fail
     * Gson's parsing.
     */
    @SerializedName("gold")
    private Integer gold;
    @SerializedName("money")
    private String money;
    @SerializedName("wt")
    private String wt;
    @SerializedName("type")
    private String type;
    @SerializedName("account")
    private String account;
    @SerializedName("created_at")
    private String createdAt;
}
