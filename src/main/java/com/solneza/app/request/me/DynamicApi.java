/*
 * Request to the dynamic endpoint carrying a post's title, content and attachment, all as strings.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 发布动态
 */
@Data
public class DynamicApi implements IRequestApi {

    private String title;
    private String content;
    private String attachment;

    @Override
    public String getApi() {
        return "dynamic";
    }
}
