/*
 * Holds name, avatar and balance from JSON, keeping balance as a String rather than a number.
 */
package com.solneza.app.response.message;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class TeachRewardInfoBean {
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("balance")
    private String balance;
}
