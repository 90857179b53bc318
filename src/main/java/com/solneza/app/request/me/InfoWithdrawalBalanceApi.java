/*
 * Request to info/withdrawal_balance whose only field is the type String.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class InfoWithdrawalBalanceApi implements IRequestApi {
    private String type;


    @Override
    public String getApi() {
        return "info/withdrawal_balance";
    }
}
