/*
 * Request to the teach/set_service path; Lombok @Data generates the setters callers use to fill
 * title, tips, price, des and service_time.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachSetServiceApi implements IRequestApi {
    private String title;
    private String tips;
    private String price;
    private String des;
    private Integer service_time;

    @Override
    public String getApi() {
        return "teach/set_service";
    }
}
