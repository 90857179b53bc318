/*
 * Request to teach/switch carrying one is_talk value, set through the Lombok-generated setter.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class TeachSwitchApi implements IRequestApi {
    private Integer is_talk;

    @Override
    public String getApi() {
        return "teach/switch";
    }
}
