/*
 * Request to teach/set_price that holds the price as a String rather than a number.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 设置服务价格
 */
@Data
public class TeachSetPriceApi implements IRequestApi {
    private String price;


    @Override
    public String getApi() {
        return "teach/set_price";
    }
}
