/*
 * Describes the paged teacher comment list request; par_page and page stay null until the caller
 * sets them.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 订单 获取老师评论列表

@Data
public class OrderServiceCommentListApi implements IRequestApi {
    private Integer par_page;
    private Integer page;

    @Override
    public String getApi() {
        return "order/service/comment_list";
    }
}
