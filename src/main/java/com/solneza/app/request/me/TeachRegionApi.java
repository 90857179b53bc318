/*
 * Request to teach/region whose only field is a String pid, with a getter and setter from Lombok.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 发布服务地区查询
 */
@Data
public class TeachRegionApi implements IRequestApi {

    private String pid;


    @Override
    public String getApi() {
        return "teach/region";
    }
}
