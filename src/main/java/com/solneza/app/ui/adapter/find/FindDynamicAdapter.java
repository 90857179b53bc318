/*
 * Binds a teacher's post to a row. The row shows a round avatar, title, nickname, self title, up
 * to three attachment thumbnails, the comment count, and a like count whose heart icon reflects
 * the liked flag. Every attachment is wrapped as a LocalMedia path for the preview list. Tapping a
 * thumbnail opens PictureSelector's external preview over all attachments, starting at the tapped
 * one.
 */
package com.solneza.app.ui.adapter.find;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.response.find.TeachIndexDynamicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页·发现·老师动态列表
 */
public class FindDynamicAdapter extends BaseQuickAdapter<TeachIndexDynamicBean, BaseViewHolder> {

    public FindDynamicAdapter() {
        super(R.layout.find_item_dnamic_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeachIndexDynamicBean bean) {
        GlideApp.with(getContext())
                .load(bean.getAvatar())
                .circleCrop()
                .into((AppCompatImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_title, bean.getTitle());
        holder.setText(R.id.tv_nick_name, bean.getNickname());
        holder.setText(R.id.tv_self_title, bean.getSelfTitle());

        //设置图片
        AppCompatImageView image0 = holder.getView(R.id.iv_attachment_0);
        AppCompatImageView image1 = holder.getView(R.id.iv_attachment_1);
        AppCompatImageView image2 = holder.getView(R.id.iv_attachment_2);
        // All three slots are hidden first because rows are recycled. Only the slots that receive
        // an attachment below are shown again.
        image0.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        final ArrayList<AppCompatImageView> views = new ArrayList<>();
        views.add(image0);
        views.add(image1);
        views.add(image2);

        List<String> attachment = bean.getAttachment();
        // The preview list holds every attachment, including any beyond the third, so the preview
        // can page past the visible thumbnails.
        final List<LocalMedia> selectList = new ArrayList<>();
        for (String s : attachment) {
            LocalMedia media = new LocalMedia();
            media.setPath(s);
            selectList.add(media);
        }
        for (int i = 0; i < attachment.size(); i++) {
            // There are only three image slots. For example, 5 attachments fill slots 0 to 2,
            // while the preview list still holds all 5.
            if (i >= 3) {
                break;
            }
            AppCompatImageView iv = views.get(i);
            iv.setVisibility(View.VISIBLE);
            // 10dp is converted to pixels for the screen's density before the corners are rounded,
            // after the center crop.
            GlideApp.with(getContext())
                    .load(attachment.get(i))
                    .transform(new MultiTransformation(
                            new CenterCrop(),
                            new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()))))
                    .into(views.get(i));
            // Copied into a final local so the click listener opens the preview at this
            // thumbnail's own index.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSelector.create(ActivityUtils.getActivityByContext(getContext()))
                            .themeStyle(R.style.picture_default_style)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(finalI, selectList);
                }
            });


        }

        holder.setText(R.id.btn_tv_comment_num, String.valueOf(bean.getCommentNum()));
        // Only a value of 1 selects the red heart; any other value shows the plain one.
        Integer isLike = bean.getIsLike();
        Drawable zan = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_xin_red);
        Drawable no_zan = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_xin);
        AppCompatTextView tv = holder.getView(R.id.btn_tv_like_num);
        tv.setText(String.valueOf(bean.getLikeNum()));
        // The chosen drawable is placed on the left of the count at its intrinsic size.
        tv.setCompoundDrawablesWithIntrinsicBounds(isLike == 1 ? zan : no_zan, null, null, null);

    }
}
