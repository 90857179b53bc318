/*
 * Binds order-service comments on the discovery page. Each row shows the commenting user's
 * nickname, the time and text, and a star image. It also shows the reviewed teacher's round
 * avatar, nickname and self title, plus a talk badge.
 */
package com.solneza.app.ui.adapter.find;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.OrderServiceCommentListBean;

import java.util.ArrayList;

/**
 * 首页·发现
 */
public class FindFragmentAdapter extends BaseQuickAdapter<OrderServiceCommentListBean, BaseViewHolder> {
    public FindFragmentAdapter() {
        super(R.layout.find_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderServiceCommentListBean orderServiceCommentListBean) {
        holder.setText(R.id.tv_user_nic_kname, orderServiceCommentListBean.getUser().getNickname());
        holder.setText(R.id.tv_created_at, orderServiceCommentListBean.getCreatedAt());
        holder.setText(R.id.tv_content, orderServiceCommentListBean.getContent());
        // Each index in this list equals a star count, so drawables.get(star) picks e.g.
        // fing_icon_xing_4 for 4. The list has six entries, so the star value must be between 0
        // and 5.
        ArrayList<Drawable> drawables = new ArrayList<>();
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_0));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_1));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_2));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_3));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_4));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_5));
        ((AppCompatImageView) holder.getView(R.id.iv_star)).setImageDrawable(drawables.get(orderServiceCommentListBean.getStar()));


        // The avatar is read from the teacher's nested user object, while the nickname below is
        // read from the teacher directly.
        GlideApp.with(getContext())
                .load(orderServiceCommentListBean.getTeacher().getUser().getAvatar())
                .circleCrop()
                .into((AppCompatImageView) holder.getView(R.id.iv_avatar));

        holder.setText(R.id.tv_nick_name, orderServiceCommentListBean.getTeacher().getNickName());

        // An isTalk of 0 hides the badge; any other value shows it.
        holder.setGone(R.id.tv_is_talk, orderServiceCommentListBean.getTeacher().getIsTalk() == 0);
        holder.setText(R.id.tv_self_title, orderServiceCommentListBean.getTeacher().getSelfTitle());
    }
}
