/*
 * Paged request for system messages, carrying page size and page number through Lombok-generated
 * accessors.
 */
package com.solneza.app.request.message;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class MsgSysMsgApi implements IRequestApi {
    private Integer par_page;  //  每页显示条数
    private Integer page;  //当前页

    @Override
    public String getApi() {
        return "msg/sys_msg";
    }

}
