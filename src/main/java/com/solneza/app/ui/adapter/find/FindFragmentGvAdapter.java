/*
 * Binds course beans to find_head_item_gv_layout cells. Each cell shows the course name and the
 * course icon, loaded by Glide with no transformation.
 */
package com.solneza.app.ui.adapter.find;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.TeachCourseBean;

/**
 * 首页·发现
 */
public class FindFragmentGvAdapter extends BaseQuickAdapter<TeachCourseBean, BaseViewHolder> {
    public FindFragmentGvAdapter() {
        super(R.layout.find_head_item_gv_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeachCourseBean courseBean) {
        holder.setText(R.id.tv_name, courseBean.getName());
        GlideApp.with(getContext())
                .load(courseBean.getIcon())
                .into((AppCompatImageView) holder.getView(R.id.iv_icon));
    }
}
