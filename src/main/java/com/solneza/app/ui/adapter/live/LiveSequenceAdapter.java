/*
 * Lists LiveQueueListBean entries with a 1-based position number and either the entry's circular
 * thumbnail or a placeholder icon.
 */
package com.solneza.app.ui.adapter.live;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveQueueListBean;

public class LiveSequenceAdapter extends BaseQuickAdapter<LiveQueueListBean, BaseViewHolder> {


    public LiveSequenceAdapter() {
        super(R.layout.live_item_on_wheat_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LiveQueueListBean item) {
        // The number comes from the layout position, e.g. the first row shows "1".
        holder.setText(R.id.tv_position, (holder.getLayoutPosition() + 1) + "");
        // A null or empty thumb shows the live_icon_add drawable instead of starting a Glide load.
        if (StringUtils.isEmpty(item.getThumb())) {
            holder.setImageResource(R.id.iv_avatar, R.drawable.live_icon_add);
        } else {
            // CenterCrop then CircleCrop gives a filled circular avatar.
            GlideApp.with(getContext()).load(item.getThumb())
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into((AppCompatImageView) holder.getView(R.id.iv_avatar));
        }
    }
}
