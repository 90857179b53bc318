/*
 * Paged request to teach/service_list that carries par_page and page but, unlike the other list
 * requests here, no type.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 服务列表
 */
@Data
public class TeachServiceListApi implements IRequestApi {

    private Integer par_page;
    private Integer page;


    @Override
    public String getApi() {
        return "teach/service_list";
    }
}
