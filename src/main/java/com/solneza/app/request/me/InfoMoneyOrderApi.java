/*
 * Order request carrying a payment type and an amount string to info/money, the same path
 * InfoMoneyApi uses. Lombok supplies the accessors.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 充值下单 type 1 微信 2 支付宝
 */
@Data
public class InfoMoneyOrderApi implements IRequestApi {

    private Integer type;
    private String money;

    @Override
    public String getApi() {
        return "info/money";
    }
}
