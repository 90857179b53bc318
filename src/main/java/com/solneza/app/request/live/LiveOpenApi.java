/*
 * Describes a call to the live/open path with one Integer id, its getter and setter generated by
 * Lombok.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveOpenApi implements IRequestApi {

    private Integer id;

    @Override
    public String getApi() {
        return "live/open";
    }
}
