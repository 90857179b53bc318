/*
 * Paged request to teach/order_list with Integer type, par_page and page fields, the same layout
 * as OrderOrderServiceApi.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachOrderListApi implements IRequestApi {
    private Integer type;
    private Integer par_page;
    private Integer page;


    @Override
    public String getApi() {
        return "teach/order_list";
    }
}
