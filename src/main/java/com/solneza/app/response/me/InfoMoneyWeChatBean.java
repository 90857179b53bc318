/*
 * Gson maps a payment-order response into string fields only, so numeric values such as timestamp
 * stay text, and @SerializedName keeps each JSON key as the response spells it.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The Java field packageX carries the JSON key package, because package is a reserved word in Java
 * and cannot name a field.
 */
@Data
public class InfoMoneyWeChatBean {
    /**
     * return_code:
     * 返回状态码
     * */
    @SerializedName("return_code")
    private String returnCode;

    /**
     * return_msg:
     * 返回信息
     */
    @SerializedName("return_msg")
    private String returnMsg;

    /**
     * result_code:
     * SUCCESS
     */
    @SerializedName("result_code")
    private String resultCode;

    /**
     * mch_id:
     * 商户号
     */
    @SerializedName("mch_id")
    private String mchId;

    /**
     * appid:
     * 应用ID
     */
    @SerializedName("appid")
    private String appid;

    /**
     * nonce_str:
     * 随机字符串
     */
    @SerializedName("nonce_str")
    private String nonceStr;

    /**
     * sign:
     * 签名
     */
    @SerializedName("sign")
    private String sign;

    /**
     * prepay_id:
     * wx201410272009395522657a690389285100
     */
    @SerializedName("prepay_id")
    private String prepayId;

    /**
     * trade_type:
     * APP
     */
    @SerializedName("trade_type")
    private String tradeType;

    /**
     * timestamp:
     * 1414561699
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * package:
     * Sign=WXPay
     */
    @SerializedName("package")
    private String packageX;

    /**
     * partnerid:
     * 微信支付分配的商户号
     */
    @SerializedName("partnerid")
    private String partnerid;

    /**
     * app_sign:
     * 二次签名
     */
    @SerializedName("app_sign")
    private String appSign;
    /**
     * The one camelCase key here, and Gson matches keys by exact case, so this name must match the
     * response's spelling.
     */
    @SerializedName("orderId")
    private String orderId;
}
