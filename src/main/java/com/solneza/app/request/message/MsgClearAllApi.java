/*
 * Names the server endpoint that clears all messages; the request sends no parameters.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

public class MsgClearAllApi implements IRequestApi {

    @Override
    public String getApi() {
        return "msg/clear_all";
    }

}
