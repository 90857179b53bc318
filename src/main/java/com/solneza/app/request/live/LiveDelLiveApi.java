/*
 * Deletes the live room with the given numeric id, which is the request's only parameter.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveDelLiveApi implements IRequestApi {

    /**
     * 直播间id
     */
    private Integer id;

    @Override
    public String getApi() {
        return "live/del_live";
    }

}
