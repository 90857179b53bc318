/*
 * Request descriptor for the live/on_queue path, carrying a single live_id string whose accessors
 * Lombok generates.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveOnQueueApi implements IRequestApi {

    private String live_id;

    @Override
    public String getApi() {
        return "live/on_queue";
    }
}
