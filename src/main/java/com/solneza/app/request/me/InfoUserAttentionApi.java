/*
 * Concrete InfoUserBaseFansAttentionApi that targets info/user/attention.
 */
package com.solneza.app.request.me;

/**
 * 我关注的人，分页参数在基类
 */
public class InfoUserAttentionApi extends InfoUserBaseFansAttentionApi {
    @Override
    public String getApi() {
        return "info/user/attention";
    }
}
