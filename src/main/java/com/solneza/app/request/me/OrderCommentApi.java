/*
 * Request to order/comment that carries an Integer id, the content text and an Integer assess
 * value, set through Lombok setters.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

/**
 * @Describe: 订单评论
 */
@Data
public class OrderCommentApi implements IRequestApi {
    private Integer id;
    private String content;
    private Integer assess;

    @Override
    public String getApi() {
        return "order/comment";
    }
}
