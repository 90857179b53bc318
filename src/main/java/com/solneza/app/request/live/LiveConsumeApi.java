/*
 * Fetches one page of consumption records for a live room, filtered by room type.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * 消费记录
 */
@Data
public class LiveConsumeApi implements IRequestApi {

    /**
     * 直播间类型
     */
    private String type;

    /**
     * 直播间id
     */
    private Integer id;
    /**
     * 每页条数
     */
    private Integer par_page;
    /**
     *页码
     */
    private Integer page;
    /**
     * Parameter keys come from field names, so renaming a field changes the request the server
     * receives.
     */
    @Override
    public String getApi() {
        return "live/consume";
    }

}
