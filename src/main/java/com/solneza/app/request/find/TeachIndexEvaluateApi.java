/*
 * Describes the paged request for one teacher's comments, chosen by teach_uid, with page and
 * par_page null until set.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 动态 老师评论列表

@Data
public class TeachIndexEvaluateApi implements IRequestApi {
    private String teach_uid;  // 老师id
    private Integer page;
    private Integer par_page;

    @Override
    public String getApi() {
        return "teach/index_evaluate";
    }
}
