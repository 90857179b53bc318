/*
 * Paged request for info/my_team with page and per_page fields, whose accessors Lombok generates.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 我的团队（经我的分享链接注册的用户）
 */
@Data
public class InfoMyTeamApi implements IRequestApi {

    private Integer page;
    private Integer per_page;

    @Override
    public String getApi() {
        return "info/my_team";
    }
}
