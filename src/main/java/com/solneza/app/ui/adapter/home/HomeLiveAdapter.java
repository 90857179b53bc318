/*
 * Binds each IndexLiveBean into home_item_live_layout. convert loads a cropped thumbnail and a
 * circular avatar, and writes the title, the viewer count from getNum and the nick name through
 * format strings. It then sets the status label and the badge gradient from the one isLive value,
 * so the label and the colour always agree.
 */
package com.solneza.app.ui.adapter.home;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.IndexLiveBean;

public class HomeLiveAdapter extends BaseQuickAdapter<IndexLiveBean, BaseViewHolder> {

    public HomeLiveAdapter() {
        super(R.layout.home_item_live_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, IndexLiveBean item) {
        GlideApp.with(getContext()).load(item.getThumb())
                .into((ImageView) holder.getView(R.id.iv_thumb));
        // CenterCrop fills the target first, then CircleCrop clips the result to a circle.
        GlideApp.with(getContext()).load(item.getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_visitor_num, String.format(getContext().getString(R.string.w), item.getNum()));
        holder.setText(R.id.tv_nick_name, String.format(getContext().getString(R.string.正在直播), item.getNickName()));
        //直播的状态（1: 直播 其他：预告）
        holder.setText(R.id.tv_is_live, (item.getIsLive() == 1) ? getContext().getString(R.string.直播) : getContext().getString(R.string.预告));
        // Needs a GradientDrawable background on tv_is_live; other drawable types fail this cast.
        GradientDrawable badge = (GradientDrawable) ((AppCompatTextView) holder.getView(R.id.tv_is_live)).getBackground();
        int[] previewColors = {ContextCompat.getColor(getContext(), R.color.C51DA92), ContextCompat.getColor(getContext(), R.color.C31B663)};
        int[] liveColors = {ContextCompat.getColor(getContext(), R.color.FFB62B), ContextCompat.getColor(getContext(), R.color.FF853B)};
        // Called before setColors so this row gets its own copy of the drawable state; without it,
        // changing one badge's gradient would show on other badges sharing the resource.
        badge.mutate();
        badge.setColors((item.getIsLive() == 1) ? liveColors : previewColors);
    }
}
