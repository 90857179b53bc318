/*
 * Binds followed users: avatar, nickname, title tag, a line with service count and star score, and
 * a banner that cycles through the user's comments.
 */
package com.solneza.app.ui.adapter.home;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.IndexAtentionBean;
import com.youth.banner.Banner;

public class HomeFansCenterAdapter extends BaseQuickAdapter<IndexAtentionBean, BaseViewHolder> {

    public HomeFansCenterAdapter() {
        super(R.layout.home_fans_item_center_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexAtentionBean item) {
        //头像-》昵称-》标签-》服务/好评率 -》 评论
        GlideApp.with(getContext()).load(item.getAvatar()).circleCrop().into((AppCompatImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_self_title, item.getSelfTitle());
        // One pattern takes two arguments, the service count first and then the star score.
        helper.setText(R.id.tv_service_pay_num, String.format(getContext().getString(R.string.服务_好评), item.getServiceNum(), item.getStar()));
        Banner banner = helper.findView(R.id.banner);
        //创建新的适配器
        TextBanner adapter = new TextBanner(item.getComments());
        banner.setAdapter(adapter);
    }
}
