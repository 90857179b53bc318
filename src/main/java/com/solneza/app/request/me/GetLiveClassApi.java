/*
 * Request to the live path, shared with CreateLiveApi, with only an id field.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class GetLiveClassApi implements IRequestApi {

    private Integer id;

    @Override
    public String getApi() {
        return "live";
    }

}
