/*
 * Request for the dynamic/like endpoint carrying one Integer id, with Lombok-generated accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicLikeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/like";
    }

    private Integer id;
}
