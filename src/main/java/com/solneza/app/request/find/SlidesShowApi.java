/*
 * Describes the slideshow request, sending a single Integer position to the slides/show path.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 获取轮播图

@Data
public class SlidesShowApi implements IRequestApi {
    private Integer position;

    @Override
    public String getApi() {
        return "slides/show";
    }
}
