/*
 * Request for the dynamic/comment endpoint sending an id together with the text content, via
 * Lombok accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicCommentApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/comment";
    }

    private Integer id;
    private String content;
}
