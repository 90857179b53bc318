/*
 * Request for the index endpoint, with no parameters beyond its path.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

public class HomeIndexApi implements IRequestApi {

    @Override
    public String getApi() {
        return "index";
    }
}
