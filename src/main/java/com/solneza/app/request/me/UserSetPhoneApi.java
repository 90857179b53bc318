/*
 * Request to user/set_phone pairing a phone with its v_code, both set through Lombok-generated
 * setters.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class UserSetPhoneApi implements IRequestApi {
    private String phone;
    private String v_code;

    @Override
    public String getApi() {
        return "user/set_phone";
    }
}
