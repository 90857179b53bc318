/*
 * Request descriptor with no parameters, for info/user/detail.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

/**
 * 个人资料
 */
public class InfoUserDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "info/user/detail";
    }
}
