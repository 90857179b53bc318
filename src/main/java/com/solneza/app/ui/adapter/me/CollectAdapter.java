/*
 * Renders collected posts. Each InfoUserCollectBean row gets a round avatar, a title, content, the
 * author nickname, a creation time and one line with comment and like counts.
 */
package com.solneza.app.ui.adapter.me;

import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.me.InfoUserCollectBean;

public class CollectAdapter extends BaseQuickAdapter<InfoUserCollectBean, BaseViewHolder> {
    public CollectAdapter() {
        super(R.layout.me_item_collect_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoUserCollectBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // Center crop runs first so the image fills the square, then circle crop cuts it round.
        // Glide applies them in the order listed.
        GlideApp.with(getContext()).load(item.getAvatar()).transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(ivAvatar);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_nick_name,item.getNickname());
        helper.setText(R.id.tv_created_at,item.getCreatedAt());
        // The N评论N赞 resource takes two arguments: the comment count first, then the like count.
        helper.setText(R.id.tv_comment_like,String.format(getContext().getString(R.string.N评论N赞),item.getCommentNum(), item.getLikeNum()));
    }
}
