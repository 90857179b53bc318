/*
 * Holds a login response that Gson fills from snake_case JSON keys, with Lombok @Data generating
 * getters, setters, equals, hashCode and toString.
 */
package com.solneza.app.response.login;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LoginBean {
    /**
     * Boxed Integer, so an absent key leaves null rather than 0.
     */
    @SerializedName("is_new")
    private Integer isNew;
    @SerializedName("uid")
    private String  uid;
    @SerializedName("avatar")
    private String  avatar;
    @SerializedName("nickname")
    private String  nickname;
    @SerializedName("access_token")
    private String  accessToken;
    @SerializedName("token_type")
    private String  tokenType;
    @SerializedName("expires_in")
    private Integer expiresIn;
}
