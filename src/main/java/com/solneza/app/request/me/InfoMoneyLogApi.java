/*
 * Paged request for info/money_log. Lombok @Data generates accessors for the type, page and
 * par_page fields.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 充值、提现记录
 */
@Data
public class InfoMoneyLogApi implements IRequestApi {

    private Integer type;
    private Integer page;
    private Integer par_page;

    @Override
    public String getApi() {
        return "info/money_log";
    }
}
