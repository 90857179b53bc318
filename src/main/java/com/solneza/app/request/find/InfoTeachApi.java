/*
 * Describes a teacher lookup request, sending teach_uid to the bare teach path.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 咨询 老师直播交友

@Data
public class InfoTeachApi implements IRequestApi {
    private String teach_uid;  // 老师id

    @Override
    public String getApi() {
        return "teach";
    }
}
