/*
 * Binds consultant cards: an uncropped avatar, description, nickname, title, experience, star
 * score, consult count and a talk label, plus a star image chosen by the score.
 */
package com.solneza.app.ui.adapter.find;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.TeachConsultTeachListBean;

import java.util.ArrayList;
import java.util.List;

public class FindServiceAdapter extends BaseQuickAdapter<TeachConsultTeachListBean, BaseViewHolder> {

    public FindServiceAdapter() {
        super(R.layout.find_item_service_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachConsultTeachListBean item) {
        GlideApp.with(getContext()).load(item.getAvatar()).into((AppCompatImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_self_des, item.getSelfDes());
        helper.setText(R.id.tv_nick_name, item.getNickname());
        helper.setText(R.id.tv_self_title, item.getSelfTitle());
        helper.setText(R.id.tv_working_years, String.format(getContext().getString(R.string.N年经验), item.getWorkingYears()));
        // The star score appears twice, here as text and below as the matching image.
        helper.setText(R.id.tv_start, String.valueOf(item.getStar()));
        helper.setText(R.id.tv_consult_num, String.format(getContext().getString(R.string.N人咨询), item.getConsultNum()));
        // Hidden when isTalk is 0 and shown for any other value.
        helper.setGone(R.id.tv_is_talk, item.getIsTalk() == 0);

        // Six star images are built on every bind in order 0 to 5, so a list index equals a star
        // count, and getStar() is then used directly as the index, which means it must be 0
        // through 5; a score of 4 selects fing_icon_xing_4.
        List<Drawable> drawables = new ArrayList<>();
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_0));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_1));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_2));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_3));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_4));
        drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.fing_icon_xing_5));
        ((AppCompatImageView) helper.getView(R.id.iv_start)).setImageDrawable(drawables.get(item.getStar()));
    }
}
