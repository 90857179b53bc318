/*
 * Request to info/withdrawal that carries money and type as Strings, with accessors generated by
 * Lombok.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class InfoWithdrawalApi implements IRequestApi {
    private String money;
    private String type;


    @Override
    public String getApi() {
        return "info/withdrawal";
    }
}
