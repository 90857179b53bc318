/*
 * Abstract base that holds page and par_page with Lombok accessors. Subclasses only supply the
 * endpoint path through getApi.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 关注、粉丝、访客列表的分页参数
 */
@Data
public abstract class InfoUserBaseFansAttentionApi implements IRequestApi {

    private Integer page;
    private Integer par_page;

    @Override
    public abstract String getApi();
}
