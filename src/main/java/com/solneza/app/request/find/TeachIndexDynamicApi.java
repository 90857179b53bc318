/*
 * Describes the paged request for one teacher's posts, chosen by teach_uid, with page and par_page
 * null until set.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 动态 老师动态列表

@Data
public class TeachIndexDynamicApi implements IRequestApi {
    private String teach_uid;  // 老师id
    private Integer page;
    private Integer par_page;

    @Override
    public String getApi() {
        return "teach/index_dynamic";
    }
}
