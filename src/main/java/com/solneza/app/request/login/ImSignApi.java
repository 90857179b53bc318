/*
 * Parameterless request whose only behaviour is returning the im_sign path.
 */
package com.solneza.app.request.login;

import com.hjq.http.config.IRequestApi;

public class ImSignApi implements IRequestApi {

    @Override
    public String getApi() {
        return "im_sign";
    }
}
