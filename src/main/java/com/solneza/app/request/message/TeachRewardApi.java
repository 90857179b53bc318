/*
 * Reward request to a teacher endpoint, carrying the price as text and the target user id.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * des: 老师打赏
 */
@Data
public class TeachRewardApi implements IRequestApi {

    private String price;
    private String user_id; // 用户id

    @Override
    public String getApi() {
        return "teach/reward";
    }

}
