/*
 * Adds a type field to the inherited AdvisoryOfHistoryApi fields and targets info/order_talk.
 * callSuper = true makes equality and hashing include the parent's fields.
 */
package com.solneza.app.request.me;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 我的咨询室、通话历史（type 1 咨询室，2 通话）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InfoOrderTalkApi extends AdvisoryOfHistoryApi {

    private Integer type;

    @Override
    public String getApi() {
        return "info/order_talk";
    }
}
