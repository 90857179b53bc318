/*
 * Draws one row per FansBrowseBean with avatar, nickname and self title, then styles a follow
 * button by a list mode set through setType. In attention mode the button always has the followed
 * style, and the talk badge shows only when getIsTalk is not 0. In fans and visitor modes,
 * getIsAttention picks between the follow and followed styles. Teacher mode hides the self title,
 * the badge and the button. A mode that matches none of these, null included, changes none of
 * those views.
 */
package com.solneza.app.ui.adapter.me;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.me.FansBrowseBean;

public class FansBrowseAdapter extends BaseQuickAdapter<FansBrowseBean, BaseViewHolder> {

    private String type;

    public FansBrowseAdapter() {
        super(R.layout.me_item_fans_browse_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBrowseBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // Center crop then circle crop gives a filled, round avatar.
        GlideApp.with(getContext()).load(item.getAvatar()).transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(ivAvatar);
        helper.setText(R.id.tv_nick_name,item.getNickname());
        helper.setText(R.id.tv_self_title,item.getSelfTitle());

        AppCompatTextView btnTvIsAttention = helper.getView(R.id.btn_tv_is_attention);
        // The cast requires the button background to be a shape drawable; any other drawable
        // throws ClassCastException here. Each row mutates its own copy of the shared shape.
        GradientDrawable drawable = (GradientDrawable) btnTvIsAttention.getBackground().mutate();

        if (StringUtils.equals(type,"type_attention")) {
            // The badge is hidden when getIsTalk is 0 and shown for any other value.
            helper.setGone(R.id.tv_is_talk,  item.getIsTalk() == 0);
            btnTvIsAttention.setText(R.string.已关注);
            btnTvIsAttention.setTextColor(ContextCompat.getColor(getContext(), R.color.C999999));
            // The stroke width is 1 pixel, and the stroke and fill use the same grey, so the
            // followed button reads as a flat grey chip.
            drawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.EEEDF0));
            drawable.setColor(ContextCompat.getColor(getContext(), R.color.EEEDF0));
        } else if (StringUtils.equals(type, "type_fans")|| StringUtils.equals(type, "type_visitor")){

            // Fans and visitors: 0 gives an orange follow button on white with the talk badge
            // hidden, 1 gives the grey followed style with the badge shown. Other values change
            // nothing.
            if (item.getIsAttention() == 0){
                helper.setGone(R.id.tv_is_talk,  true);
                btnTvIsAttention.setText(R.string.关注);
                btnTvIsAttention.setTextColor(ContextCompat.getColor(getContext(), R.color.FF9125));
                drawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.FF9125));
                drawable.setColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (item.getIsAttention() == 1){
                helper.setGone(R.id.tv_is_talk,  false);
                btnTvIsAttention.setText(R.string.已关注);
                btnTvIsAttention.setTextColor(ContextCompat.getColor(getContext(), R.color.C999999));
                drawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.EEEDF0));
                drawable.setColor(ContextCompat.getColor(getContext(), R.color.EEEDF0));
            }

        } else if (StringUtils.equals(type, "type_teacer")) {
            // Teacher rows hide the title, badge and follow button, leaving only the avatar and
            // nickname.
            helper.setGone(R.id.tv_self_title,true);
            helper.setGone(R.id.tv_is_talk,true);
            helper.setGone(R.id.btn_tv_is_attention,true);
        }
    }

    /**
     * Set this to one of the strings compared in convert before data arrives, so the first rows
     * bind in that mode. Rows already on screen keep their look until they are rebound.
     */
    public void setType(String type) {
        this.type = type;
    }
}
