/*
 * Requests one page of a room's gift list, with page size per_page and page number page.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class LiveGiftApi implements IRequestApi {

    /**
     * 直播间id
     */
    private String id;

    /**
     * 每页条数
     */
    private Integer per_page;

    /**
     *页码
     */
    private Integer page;

    @Override
    public String getApi() {
        return "live/gift";
    }

}
