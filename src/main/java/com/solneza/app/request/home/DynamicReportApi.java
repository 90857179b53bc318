/*
 * Request for the dynamic/report endpoint sending an id and a content string, with
 * Lombok-generated accessors.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicReportApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/report";
    }

    private Integer id;
    private String  content;
}
