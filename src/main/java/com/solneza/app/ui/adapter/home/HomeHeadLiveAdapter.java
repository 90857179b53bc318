/*
 * Binds each live entry from the home index data into one card of home_item_head_live_layout.
 * BaseQuickAdapter calls convert once per row, which loads the thumbnail and avatar through Glide,
 * fills the text fields, and then sets both the status label and the badge gradient from the same
 * isLive value.
 */
package com.solneza.app.ui.adapter.home;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.HomeIndexBean;

public class HomeHeadLiveAdapter extends BaseQuickAdapter<HomeIndexBean.LiveData, BaseViewHolder> {

    public HomeHeadLiveAdapter() {
        super(R.layout.home_item_head_live_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexBean.LiveData item) {
        GlideApp.with(getContext()).load(item.getThumb())
                .into((ImageView) holder.getView(R.id.iv_thumb));
        GlideApp.with(getContext()).load(item.getAvatar())
                .into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_visitor_num, String.format(getContext().getString(R.string.w), item.getVisitorNum()));
        holder.setText(R.id.tv_nick_name, String.format(getContext().getString(R.string.正在直播), item.getNickName()));
        //直播的状态（1: 直播 其他：预告）
        holder.setText(R.id.tv_is_live, (item.getIsLive() == 1) ? getContext().getString(R.string.直播) : getContext().getString(R.string.预告));
        // Requires the tv_is_live background in the layout to be a GradientDrawable; any other
        // drawable type makes this cast throw ClassCastException.
        GradientDrawable badge = (GradientDrawable) ((AppCompatTextView) holder.getView(R.id.tv_is_live)).getBackground();
        int[] previewColors = {ContextCompat.getColor(getContext(), R.color.C51DA92), ContextCompat.getColor(getContext(), R.color.C31B663)};
        int[] liveColors = {ContextCompat.getColor(getContext(), R.color.FFB62B), ContextCompat.getColor(getContext(), R.color.FF853B)};
        // Must run before setColors: it detaches this drawable's state from the shared resource,
        // so recolouring one row does not change the badges in other rows.
        badge.mutate();
        // isLive 1 picks liveColors; 0 or any other value picks previewColors.
        badge.setColors((item.getIsLive() == 1) ? liveColors : previewColors);
    }
}
