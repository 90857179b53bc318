/*
 * Binds each TeachListBean into a row with a circular avatar, name, title, a service and rating
 * line, and a Banner that scrolls through that teacher's comments.
 */
package com.solneza.app.ui.adapter.home;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.TeachListBean;
import com.youth.banner.Banner;

public class HomeTimelyAdviceAdapter extends BaseQuickAdapter<TeachListBean, BaseViewHolder> {

    public HomeTimelyAdviceAdapter() {
        super(R.layout.home_item_timel_advice_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeachListBean item) {
        GlideApp.with(getContext()).load(item.getAvatar())
                .circleCrop()
                .into((AppCompatImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, item.getNickname());
        holder.setText(R.id.tv_self_title, item.getSelfTitle());
        holder.setText(R.id.tv_service_pay_num, String.format(getContext().getString(R.string.服务_好评), item.getServiceNum(), item.getStar()));
        Banner banner = holder.findView(R.id.banner);
        // A new TextBanner is built on every bind, so a recycled row's banner switches to the
        // comments of the item now shown instead of keeping the previous item's list.
        banner.setAdapter(new TextBanner(item.getComments()));
    }
}
