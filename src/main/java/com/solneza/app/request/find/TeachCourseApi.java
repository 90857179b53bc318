/*
 * Fetches the subject categories; with no fields, the request carries no parameters.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

// 获取科目分类

public class TeachCourseApi implements IRequestApi {

    @Override
    public String getApi() {
        return "teach/course";
    }
}
