/*
 * Request for the dynamic/cancel_comment_like endpoint, with Lombok accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicCancelCommentLikeApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/cancel_comment_like";
    }

    /**
     * Primitive int, so an unset id is 0.
     */
    private int id;
}
