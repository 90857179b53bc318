/*
 * Request object for live/upd_bg_picture holding a bg_picture string and a string id, both given
 * getters and setters by Lombok @Data.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveUpdBgPictureApi implements IRequestApi {

    private String bg_picture;
    private String id;

    @Override
    public String getApi() {
        return "live/upd_bg_picture";
    }
}
