/*
 * Binds comments on a teaching detail page to rows. Each row shows the commenter's round avatar,
 * nickname, time and text, and a star-rating image.
 */
package com.solneza.app.ui.adapter.find;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.TeachIndexEvaluateBean;

/**
 * 首页·发现·教学详情评论
 */
public class FindCommentAdapter extends BaseQuickAdapter<TeachIndexEvaluateBean, BaseViewHolder> {

    public FindCommentAdapter() {
        super(R.layout.find_item_comment_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeachIndexEvaluateBean bean) {

        // Center crop followed by circle crop fits an avatar of any shape into a round image.
        GlideApp.with(getContext())
                .load(bean.getAvatar())
                .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                .into((AppCompatImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, bean.getNickname());
        holder.setText(R.id.tv_time, bean.getCreatedAt());
        holder.setText(R.id.tv_content, bean.getContent());

        AppCompatImageView starIv = holder.getView(R.id.iv_start);
        // Stars 0 to 5 each pick their matching image, e.g. 3 shows fing_icon_xing_3. Any other
        // value sets nothing, so the row keeps whatever image the recycled view last held or the
        // layout's default.
        switch (bean.getStar()) {
            case 0:
                starIv.setImageResource(R.drawable.fing_icon_xing_0);
                break;
            case 1:
                starIv.setImageResource(R.drawable.fing_icon_xing_1);
                break;
            case 2:
                starIv.setImageResource(R.drawable.fing_icon_xing_2);
                break;
            case 3:
                starIv.setImageResource(R.drawable.fing_icon_xing_3);
                break;
            case 4:
                starIv.setImageResource(R.drawable.fing_icon_xing_4);
                break;
            case 5:
                starIv.setImageResource(R.drawable.fing_icon_xing_5);
                break;
            default:
                break;
        }

    }
}
