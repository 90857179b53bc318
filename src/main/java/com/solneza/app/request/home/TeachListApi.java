/*
 * Paged request for the teach/teach_list endpoint, filtered by an Integer course value, with
 * Lombok-generated accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "teach/teach_list";
    }

    private Integer course;

    private Integer par_page;

    private  Integer page;
}
