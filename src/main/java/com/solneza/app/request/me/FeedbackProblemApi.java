/*
 * Request to the feedback/problem endpoint with one Integer parameter, named random, that may be
 * null.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 常见问题
 */
@Data
public class FeedbackProblemApi implements IRequestApi {

    private Integer random;

    @Override
    public String getApi() {
        return "feedback/problem";
    }
}
