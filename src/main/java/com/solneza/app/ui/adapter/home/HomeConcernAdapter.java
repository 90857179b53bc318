/*
 * Binds one feed post per row: author avatar, title, nickname and title tag, a follow button
 * styled by follow state, up to three attachment thumbnails that open a full-screen preview, and
 * comment and like counts. Attachment slots and the like icon are reset on every bind, so a
 * recycled row carries nothing over from an earlier post.
 */
package com.solneza.app.ui.adapter.home;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.response.home.IndexDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class HomeConcernAdapter extends BaseQuickAdapter<IndexDynamicBean, BaseViewHolder> {

    public HomeConcernAdapter() {
        super(R.layout.home_item_concern_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexDynamicBean item) {
        //用户头像、标题、昵称、职称标签、是否关注、图集、评论数、点赞数。
        GlideApp.with(getContext()).load(item.getAvatar()).circleCrop().into((AppCompatImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_nick_name, item.getNickname());
        helper.setText(R.id.tv_self_title, item.getSelfTitle());

        AppCompatTextView tv_is_attention = helper.getView(R.id.btn_tv_is_attention);
        // The button background must be a GradientDrawable or this cast throws; only its 1px
        // stroke colour changes with the follow state. mutate() gives this row its own state, as
        // the rows' backgrounds share one otherwise.
        GradientDrawable drawable = (GradientDrawable) tv_is_attention.getBackground().mutate();
        // Only a value of 1 counts as followed; any other value gets the orange follow style.
        if (item.getIsAttention() == 1) {
            tv_is_attention.setText(R.string.已关注);
            tv_is_attention.setTextColor(ContextCompat.getColor(getContext(), R.color.CCCCCC));
            drawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.CCCCCC));
        } else {
            tv_is_attention.setText(R.string.关注);
            tv_is_attention.setTextColor(ContextCompat.getColor(getContext(), R.color.FF9125));
            drawable.setStroke(1, ContextCompat.getColor(getContext(), R.color.FF9125));
        }

        //图集
        AppCompatImageView iv_1 = helper.getView(R.id.iv_attachment_0);
        AppCompatImageView iv_2 = helper.getView(R.id.iv_attachment_1);
        AppCompatImageView iv_3 = helper.getView(R.id.iv_attachment_2);

        // All three slots start out INVISIBLE rather than GONE, so a post with fewer images still
        // keeps the slots' space in the row.
        iv_1.setVisibility(View.INVISIBLE);
        iv_2.setVisibility(View.INVISIBLE);
        iv_3.setVisibility(View.INVISIBLE);

        final List<AppCompatImageView> views = new ArrayList<>();
        views.add(iv_1);
        views.add(iv_2);
        views.add(iv_3);

        // The preview list holds every attachment while the loop below fills one slot per
        // attachment, so a post must have at most three to fit the slots; with two, slots 0 and 1
        // show and slot 2 stays invisible.
        List<String> bigPics = item.getAttachment();
        final List<LocalMedia> selectList = new ArrayList<>();
        for (String pic : bigPics) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(pic);
            selectList.add(localMedia);
        }
        for (int i = 0; i < bigPics.size(); i++) {
            views.get(i).setVisibility(View.VISIBLE);
            // The corner radius is 10dp converted to pixels, for example 30px at a density of 3.
            GlideApp.with(getContext()).load(bigPics.get(i)).transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()))).into(views.get(i));
            // An effectively final copy of the loop counter for the click listener to capture;
            // tapping slot 1 opens the preview at the second image.
            int finalI = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //图片预览
                    PictureSelector.create(ActivityUtils.getActivityByContext(getContext())).themeStyle(R.style.picture_default_style).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(finalI, selectList);
                }
            });
        }
        //动态评论 数 赞
        helper.setText(R.id.btn_tv_comment_num, String.valueOf(item.getCommentNum()));
        // Both heart icons are loaded on every bind; an isLike of 1 picks the red one and any
        // other value the plain one.
        Integer isLike = item.getIsLike();
        Drawable likedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_xin_red);
        Drawable unlikedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_xin);
        AppCompatTextView tv_like_num = helper.getView(R.id.btn_tv_like_num);
        tv_like_num.setText(String.valueOf(item.getLikeNum()));
        // The icon sits to the left of the count at its own intrinsic size.
        tv_like_num.setCompoundDrawablesWithIntrinsicBounds(isLike == 1 ? likedIcon : unlikedIcon, null, null, null);
    }
}
