/*
 * Gson fills this wallet summary from JSON and reads account_type into the nested AccountTypeData
 * object; Lombok's @Data generates accessors for both classes.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoUserWalletBean {

    @SerializedName("id_type")
    private Integer idType;
    /**
     * Money amounts are kept as strings, exactly as received, with no numeric parsing.
     */
    @SerializedName("balance")
    private String balance;
    @SerializedName("income")
    private String income;
    @SerializedName("recharge")
    private String recharge;
    @SerializedName("account_type")
    private AccountTypeData accountType;

    @Data
    public static class AccountTypeData {

        @SerializedName("alipay")
        private Integer alipay;
        @SerializedName("wechat")
        private Integer wechat;
        @SerializedName("bankcard")
        private Integer bankcard;
    }
}
