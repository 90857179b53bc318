/*
 * Request to user/check_user_type sending one uid, filled through the setter Lombok @Data
 * generates.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class UserCheckUserTypeApi implements IRequestApi {
    private String uid;

    @Override
    public String getApi() {
        return "user/check_user_type";
    }
}
