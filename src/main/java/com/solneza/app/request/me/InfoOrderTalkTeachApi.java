/*
 * Keeps AdvisoryOfHistoryApi's fields unchanged and only switches the endpoint to
 * info/order_talk_teach.
 */
package com.solneza.app.request.me;

/**
 * 老师的通话历史
 */
public class InfoOrderTalkTeachApi extends AdvisoryOfHistoryApi {

    @Override
    public String getApi() {
        return "info/order_talk_teach";
    }
}
