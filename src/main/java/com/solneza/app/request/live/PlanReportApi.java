/*
 * Request for the plan/report path carrying a content string and an id string, with getters and
 * setters generated by Lombok.
 */
package com.solneza.app.request.live;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class PlanReportApi implements IRequestApi {

    private String content;
    private String id;

    @Override
    public String getApi() {
        return "plan/report";
    }
}
