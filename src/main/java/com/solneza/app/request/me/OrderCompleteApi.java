/*
 * Request to order/complete whose only field is the Integer id.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 完成订单
 */
@Data
public class OrderCompleteApi implements IRequestApi {
    private Integer id;


    @Override
    public String getApi() {
        return "order/complete";
    }
}
