/*
 * Binds live-room visitor beans to rows of the audience popup list. Each row shows the visitor's
 * avatar, cropped to a circle, and the visitor's nickname.
 */
package com.solneza.app.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveVisitorBean;

/**
 * 观众弹出框
 */
public class AudienceDialogAdapter extends BaseQuickAdapter<LiveVisitorBean, BaseViewHolder> {

    public AudienceDialogAdapter() {
        super(R.layout.live_item_audience_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveVisitorBean liveVisitorBean) {
        // CenterCrop first fills the image view's bounds, then CircleCrop cuts a circle, so
        // avatars of any shape come out round.
        GlideApp.with(getContext())
                .load(liveVisitorBean.getAvatar())
                .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                .into((ImageView) holder.getView(R.id.iv_thumb));
        holder.setText(R.id.tv_nick_name, liveVisitorBean.getNickname());
    }
}
