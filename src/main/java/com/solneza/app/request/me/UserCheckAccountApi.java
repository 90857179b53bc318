/*
 * Parameterless request to user/check_account; only the endpoint path identifies it.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

public class UserCheckAccountApi implements IRequestApi {
    @Override
    public String getApi() {
        return "user/check_account";
    }
}
