/*
 * Describes a live/queue_list request holding a string live_id; getApi returns the path that
 * EasyHttp resolves against its configured server.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveQueueListApi implements IRequestApi {

    private String live_id;

    @Override
    public String getApi() {
        return "live/queue_list";
    }
}
