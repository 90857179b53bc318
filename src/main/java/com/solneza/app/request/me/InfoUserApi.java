/*
 * Request descriptor with no parameters, for the info/user endpoint.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

/**
 * 我的：头像昵称、零花钱、关注粉丝浏览收藏、广告图
 */
public class InfoUserApi implements IRequestApi {

    @Override
    public String getApi() {
        return "info/user";
    }
}
