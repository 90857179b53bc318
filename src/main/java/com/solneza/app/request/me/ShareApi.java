/*
 * Request to the share path that carries a single String type field.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class ShareApi implements IRequestApi {

    private String type;

    @Override
    public String getApi() {
        return "share";
    }
}
