/*
 * Request to the feedback/problem_detail endpoint; the Integer id, which may be null, is its only
 * parameter.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 问题详情
 */
@Data
public class FeedBackProblemDetailApi implements IRequestApi {

    private Integer id;

    @Override
    public String getApi() {
        return "feedback/problem_detail";
    }
}
