/*
 * Request to feedback/store that sends the feedback text and a mobile string as its two
 * parameters.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 问题反馈
 */
@Data
public class FeedBackStoreApi implements IRequestApi {

    private String content;
    private String mobile;

    @Override
    public String getApi() {
        return "feedback/store";
    }
}
