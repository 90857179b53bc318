/*
 * Lists a teacher's services from TeachServiceListBean, copying the title, tips, description and
 * service time into their text views as given.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.TeachServiceListBean;

public class TeacherServiceManagerAdapter extends BaseQuickAdapter<TeachServiceListBean, BaseViewHolder> {
    public TeacherServiceManagerAdapter() {
        super(R.layout.me_item_teacher_setvice_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachServiceListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_tips, item.getTips());
        helper.setText(R.id.tv_des, item.getDes());
        // getServiceTime goes into the text view as it is, with no format resource or conversion.
        helper.setText(R.id.tv_service_time, item.getServiceTime());
    }
}
