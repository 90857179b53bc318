/*
 * Carries a single string that Gson reads from the JSON key sign.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ImSignBean {

    @SerializedName("sign")
    private String sign;
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
