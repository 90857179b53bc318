/*
 * Request for the dynamic/attention endpoint carrying one Integer id, with Lombok-generated
 * getters and setters.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicAttentionApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/attention";
    }

    private Integer id;
}
