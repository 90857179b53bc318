/*
 * Request for the dynamic/cancel_attention endpoint carrying one Integer id, with Lombok-generated
 * getters and setters.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicCancelAttentionApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/cancel_attention";
    }

    private Integer id;
}
