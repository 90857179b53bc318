/*
 * Requests the recommended teachers for the home page scroller, defaulting to page 1 with 3
 * entries per page.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 直播交友 首页推荐滚动老师

@Data
public class RecommendTeacherApi implements IRequestApi {
    private Integer par_page = 3;
    private Integer page = 1;

    @Override
    public String getApi() {
        return "teach/recommend/teacher";
    }
}
