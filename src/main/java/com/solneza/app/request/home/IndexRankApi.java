/*
 * Request for the index_rank endpoint, with no parameters beyond its path.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

public class IndexRankApi implements IRequestApi {

    @Override
    public String getApi() {
        return "index_rank";
    }
}
