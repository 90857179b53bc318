/*
 * Has no fields, so this request supplies only the info/user/wallet path.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

public class InfoUserWalletApi implements IRequestApi {

    @Override
    public String getApi() {
        return "info/user/wallet";
    }
}
