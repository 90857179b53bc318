/*
 * Ranks rows by their layout position, so the data must arrive already sorted. Each row gets a
 * rank badge or number, a circular avatar, a nickname and a price.
 */
package com.solneza.app.ui.adapter.live;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveConsumeBean;

/**
 * desc   : 房间内送礼物排行
 */
public class ConsumeAdapter extends BaseQuickAdapter<LiveConsumeBean, BaseViewHolder> {

    public ConsumeAdapter() {
        super(R.layout.live_item_consume_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LiveConsumeBean item) {
        // Cleared first so that a recycled row moved into the top three does not keep a number
        // from a lower rank.
        holder.setText(R.id.tv_position, "");
        if (holder.getLayoutPosition() == 0) {
            holder.setBackgroundResource(R.id.tv_position, R.drawable.live_icon_1);
        } else if (holder.getLayoutPosition() == 1) {
            holder.setBackgroundResource(R.id.tv_position, R.drawable.live_icon_2);
        } else if (holder.getLayoutPosition() == 2) {
            holder.setBackgroundResource(R.id.tv_position, R.drawable.live_icon_3);
        } else {
            // From the fourth row on, the background is made transparent and the 1-based rank is
            // shown, e.g. position 3 displays "4".
            holder.setBackgroundColor(R.id.tv_position, ContextCompat.getColor(getContext(), R.color.transparent));
            holder.setText(R.id.tv_position, (holder.getLayoutPosition() + 1) + "");
        }
        GlideApp.with(getContext()).load(item.getUser().getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nick_name, item.getUser().getNickname());
        // Appends a literal "0" to the price's string form, e.g. 12.5 becomes "12.50".
        holder.setText(R.id.tv_price, item.getPrice() + "0");
    }
}
