/*
 * Request for the dynamic/collect endpoint carrying one Integer id, with Lombok-generated
 * accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicCollectApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/collect";
    }

    private Integer id;
}
