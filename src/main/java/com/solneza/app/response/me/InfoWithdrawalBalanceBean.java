/*
 * Gson maps withdrawal-balance JSON into a balance string and a nested AccountData that holds the
 * payee's name, account number, bank and phone; @Data adds the accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoWithdrawalBalanceBean {

    @SerializedName("balance")
    private String balance;
    /**
     * This stays null if the account key is missing.
     */
    @SerializedName("account")
    private AccountData account;

    @Data
    public static class AccountData {

        @SerializedName("true_name")
        private String trueName;
        @SerializedName("account_num")
        private String accountNum;
        @SerializedName("bank")
        private String bank;
        @SerializedName("phone")
        private String phone;
    }
}
