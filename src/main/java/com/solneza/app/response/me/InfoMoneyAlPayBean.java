/*
 * Gson fills the single pay string from the response, and @Data adds its accessors.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoMoneyAlPayBean {
    /**
     * 生成好的阿里订单的响应
     */
    @SerializedName("pay")
    private String pay;
}
