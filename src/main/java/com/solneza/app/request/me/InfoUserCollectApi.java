/*
 * Uses the base class paging fields and sends them to info/user/collect.
 */
package com.solneza.app.request.me;

/**
 * 我的收藏（收藏的动态），分页参数在基类
 */
public class InfoUserCollectApi extends InfoUserBaseFansAttentionApi {
    @Override
    public String getApi() {
        return "info/user/collect";
    }
}
