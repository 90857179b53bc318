/*
 * Paged request to order/order_service with the same type, par_page and page Integer fields as
 * LiveIndexApi.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class OrderOrderServiceApi implements IRequestApi {
    private Integer type;
    private Integer par_page;
    private Integer page;


    @Override
    public String getApi() {
        return "order/order_service";
    }
}
