/*
 * Fills one gift cell per item with its icon, name and price.
 */
package com.solneza.app.ui.adapter.live;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveGiftBean;

public class GiftFragmentAdapter extends BaseQuickAdapter<LiveGiftBean.DataData.ListData, BaseViewHolder> {

    public GiftFragmentAdapter() {
        super(R.layout.live_item_gift_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LiveGiftBean.DataData.ListData item) {
        // The gift icon goes into the view with id iv_avatar and is loaded without any
        // transformation.
        GlideApp.with(getContext()).load(item.getGiftIcon()).into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_giftName, item.getGiftName());
        // The price's string form is followed directly by 钻石 with no space, e.g. 10 shows as 10钻石.
        holder.setText(R.id.tv_price, item.getGiftPrice() + "钻石");
    }
}
