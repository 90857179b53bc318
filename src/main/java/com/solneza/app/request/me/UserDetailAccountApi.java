/*
 * Request to user/detail_account sending one account_type, filled through the setter Lombok @Data
 * generates.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class UserDetailAccountApi implements IRequestApi {
    private Integer account_type;

    @Override
    public String getApi() {
        return "user/detail_account";
    }
}
