/*
 * Keeps the parent request's fields but targets the info/user/fans path.
 */
package com.solneza.app.request.me;

public class InfoUserFansApi extends InfoUserBaseFansAttentionApi {
    @Override
    public String getApi() {
        return "info/user/fans";
    }
}
