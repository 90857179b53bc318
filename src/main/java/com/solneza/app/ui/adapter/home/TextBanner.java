/*
 * Pages through a list of CommentsData inside a Banner, with each page showing one comment's text
 * and a circular avatar. onCreateHolder stores the parent's Context in mContext, and onBindView
 * reuses it for Glide. Binding therefore relies on a holder having been created first.
 */
package com.solneza.app.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.CommentsData;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 评论文字轮播
 */
public class TextBanner extends BannerAdapter<CommentsData, TextBanner.TextBannerHolder> {

    /**
     * Set in onCreateHolder and null until then.
     */
    private Context mContext;

    public TextBanner(List<CommentsData> datas) {
        super(datas);
    }

    @Override
    public TextBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflating with a null parent drops the layout root's own layout params, so the next
        // lines set MATCH_PARENT in both directions to make each page fill the banner.
        View view = View.inflate(mContext, R.layout.home_item_fans_text_banner_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new TextBannerHolder(view);
    }

    @Override
    public void onBindView(TextBannerHolder holder, CommentsData data, int position, int size) {
        holder.mTvContent.setText(data.getContent());
        GlideApp.with(mContext).load(data.getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(holder.mIvAvatar);
    }

    public class TextBannerHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView mIvAvatar;
        private final AppCompatTextView mTvContent;

        public TextBannerHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in home_item_fans_text_banner_layout, or these fields stay null
            // and onBindView fails.
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvContent = itemView.findViewById(R.id.tv_content);

        }
    }
}
