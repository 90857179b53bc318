/*
 * Request descriptor with no parameters, pointing at the info/money path.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

/**
 * 充值金额选项
 */
public class InfoMoneyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "info/money";
    }
}
