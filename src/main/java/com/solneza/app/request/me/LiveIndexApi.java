/*
 * Paged request to live/index, where type, par_page and page are boxed Integers, so any left unset
 * stay null.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 直播间列表
 */
@Data
public class LiveIndexApi implements IRequestApi {


    private Integer type;
    private Integer par_page;
    private Integer page;


    @Override
    public String getApi() {
        return "live/index";
    }
}
