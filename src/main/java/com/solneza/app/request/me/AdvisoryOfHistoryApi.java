/*
 * Abstract paged request: each subclass supplies its own endpoint path through getApi, and
 * inherits the page and par_page fields with Lombok accessors.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 我的咨询  我的预约
 */
@Data
public abstract class AdvisoryOfHistoryApi implements IRequestApi {

    private Integer page;
    private Integer par_page;

    @Override
    public abstract String getApi();
}
