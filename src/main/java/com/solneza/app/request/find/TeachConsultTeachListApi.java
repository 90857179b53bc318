/*
 * Filters the consult teacher list by course, activity, price, sex and talk status, paged by
 * par_page and page; every field stays null until set.
 */
package com.solneza.app.request.find;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

// 咨询 老师列表

@Data
public class TeachConsultTeachListApi implements IRequestApi {
    private String course;  // 课程方向
    private String active;  // 老师活跃度
    private String price;  // 价格
    private String sex;  // 老师性别
    private String is_talk;  // 老师状态
    private Integer par_page;
    private Integer page;

    @Override
    public String getApi() {
        return "teach/consult_teach_list";
    }
}
