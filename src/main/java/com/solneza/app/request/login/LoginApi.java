/*
 * Final request for the login path carrying username and v_code; the SerializedName annotations
 * fix those exact keys for Gson regardless of the Java field names.
 */
package com.solneza.app.request.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public final class LoginApi implements IRequestApi {

    @SerializedName("username")
    private String username;
    @SerializedName("v_code")
    private String v_code;

    @Override
    public String getApi() {
        return "login";
    }
}
