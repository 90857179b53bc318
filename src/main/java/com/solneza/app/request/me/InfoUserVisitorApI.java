/*
 * Keeps the parent request's fields but targets the info/user/visitor path.
 */
package com.solneza.app.request.me;

public class InfoUserVisitorApI extends InfoUserBaseFansAttentionApi {
    @Override
    public String getApi() {
        return "info/user/visitor";
    }
}
