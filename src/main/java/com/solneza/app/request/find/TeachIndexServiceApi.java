/*
 * Request parameters for the teach/index_service endpoint: a teach_uid string plus page number and
 * par_page size, with Lombok-generated accessors.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachIndexServiceApi implements IRequestApi {
    @Override
    public String getApi() {
        return "teach/index_service";
    }


    /**
     * 导师id
     */
    private String teach_uid;

    /**
     * 页数
     */
    private Integer page;

    /**
     * 页面大小
     * */

    private Integer par_page;
}
