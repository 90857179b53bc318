/*
 * Describes the service purchase request, sending a single Integer id to the buy_service path.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 咨询 购买服务

@Data
public class InfoBuyServiceApi implements IRequestApi {
    private Integer id;

    @Override
    public String getApi() {
        return "info/buy_service";
    }
}
