/*
 * Request with no parameters that only names the agree/agree_list endpoint path.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

/**
 * 预约列表
 */
public class AgreeAgreeListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "agree/agree_list";
    }
}
