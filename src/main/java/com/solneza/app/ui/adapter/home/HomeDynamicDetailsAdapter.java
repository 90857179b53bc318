/*
 * Binds the comment rows of a post: avatar, nickname, content, creation time and a like count
 * whose icon is chosen by the isZan flag.
 */
package com.solneza.app.ui.adapter.home;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.DynamicShowCommentBean;

public class HomeDynamicDetailsAdapter extends BaseQuickAdapter<DynamicShowCommentBean, BaseViewHolder> {

    public HomeDynamicDetailsAdapter() {
        super(R.layout.home_item_dynamic_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicShowCommentBean item) {
        GlideApp.with(getContext()).load(item.getAvatar()).circleCrop().into((AppCompatImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_created_at, item.getCreatedAt());
        Drawable likedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_dynamic_zan);
        Drawable unlikedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_dynamic_zan_2);
        // The like count and its icon share one text view, with the icon drawn to the left at its
        // intrinsic size.
        AppCompatTextView tv_is_zan = helper.getView(R.id.btn_is_zan);
        tv_is_zan.setText(String.valueOf(item.getZan()));
        // An isZan of 1 picks home_icon_dynamic_zan and any other value picks
        // home_icon_dynamic_zan_2.
        tv_is_zan.setCompoundDrawablesWithIntrinsicBounds(item.getIsZan() == 1 ? likedIcon : unlikedIcon, null, null, null);
        // The rounded-bottom background goes only on the last row; every other row is reset to
        // white so a recycled row does not keep it.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.home_shape_bottom_r10_bg));
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
