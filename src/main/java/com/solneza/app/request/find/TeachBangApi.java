/*
 * Describes the ranking list request, sending the flag and type strings to the teach/bang path.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 直播交流 榜单

@Data
public class TeachBangApi implements IRequestApi {
    private String flag;
    private String type;

    @Override
    public String getApi() {
        return "teach/bang";
    }
}
