/*
 * Request for live/visitor with an id string plus boxed Integer page and per_page values, each of
 * which stays null until its Lombok setter is called.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveVisitorApi implements IRequestApi {

    private String id;
    private Integer page;
    private Integer per_page;

    @Override
    public String getApi() {
        return "live/visitor";
    }
}
