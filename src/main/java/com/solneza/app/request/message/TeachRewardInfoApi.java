/*
 * Request for a teacher's reward information, where the teacher is identified by user id.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * des: 打赏信息
 */
@Data
public class TeachRewardInfoApi implements IRequestApi {

    private String teach_id; // 老师userid

    @Override
    public String getApi() {
        return "teach/reward_info";
    }

}
