/*
 * Request for the dynamic/show endpoint, with Lombok accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicShowApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/show";
    }

    /**
     * Primitive int, so an unset id is 0.
     */
    private int id;
}
