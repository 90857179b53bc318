/*
 * Feeds a banner whose pages are each a short list of users: every page's data is a whole
 * ArrayList of TeachBangBean, shown through a vertical inner list run by the nested list adapter.
 * Page 0 and page 1 each get their own title image, and tapping the title opens FindListActivity.
 * Tapping a row opens FindUserDataActivity with that row's uid as the "id" extra. The context is
 * captured when a page holder is created and then reused by the inner adapter for image loading
 * and string formatting.
 */
package com.solneza.app.ui.adapter.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.TeachBangBean;
import com.solneza.app.ui.activity.find.FindListActivity;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;

public class FindGalleryAdapter extends BannerAdapter<ArrayList<TeachBangBean>, FindGalleryAdapter.FindGalleryHolder> {
    /**
     * Set in onCreateHolder and read by the inner list adapter, so it stays null until the first
     * page holder has been created.
     */
    private Context mContext;

    public FindGalleryAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public FindGalleryHolder onCreateHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflated without a parent, so the root loses its XML layout params and is given
        // full-size ones right after.
        @SuppressLint("InflateParams")
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_item_gallery_layout, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FindGalleryHolder(rootView);
    }

    @Override
    public void onBindView(FindGalleryHolder holder, ArrayList<TeachBangBean> data, int position, int size) {
        // Only the first two pages get a title image; a page at position 2 or later keeps whatever
        // image its layout or an earlier bind left.
        if (position == 0) {
            holder.iv_title.setImageResource(R.drawable.fing_icon_hao_ping);
        }
        if (position == 1) {
            holder.iv_title.setImageResource(R.drawable.fing_icon_ren_qi);
        }
        // A fresh inner adapter and layout manager are made on every bind, so a recycled page
        // never shows the rows of the page it held before.
        GlleryAdapter gallery_adapter = new GlleryAdapter();
        gallery_adapter.setNewInstance(data);
        holder.rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rv_list.setAdapter(gallery_adapter);
        holder.iv_title.setOnClickListener(v -> ActivityUtils.startActivity(FindListActivity.class));
        // itemPosition indexes the inner adapter's own data, which is this page's list, not the
        // list of banner pages.
        gallery_adapter.setOnItemClickListener((adapter, view, itemPosition) -> {
            TeachBangBean useDataBean = (TeachBangBean) adapter.getData().get(itemPosition);
            Bundle bundle = new Bundle();
            // The uid is passed as a string, so a uid of 42 becomes the extra "id" with the value
            // "42".
            bundle.putString("id", String.valueOf(useDataBean.getUid()));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        });
    }


    public static class FindGalleryHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final AppCompatImageView iv_title;
        private final RecyclerView rv_list;


        public FindGalleryHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_title = itemView.findViewById(R.id.iv_title);
            rv_list = itemView.findViewById(R.id.rv_list);
        }
    }

    /**
     * Inner rather than static so that convert can use the outer mContext taken from the banner
     * page's parent.
     */
    public class GlleryAdapter extends BaseQuickAdapter<TeachBangBean, BaseViewHolder> {

        public GlleryAdapter() {
            super(R.layout.find_item_gallery_rv_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeachBangBean item) {
            GlideApp.with(mContext).load(item.getUser().getAvatar()).circleCrop().into((AppCompatImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_nick_name, item.getNickName());
            helper.setText(R.id.tv_self_des, item.getSelfDes());
            // The talk label is hidden when isTalk is 0 and shown for any other value.
            helper.setGone(R.id.tv_is_talk, item.getIsTalk() == 0);
            helper.setText(R.id.tv_good_rate, String.format(mContext.getString(R.string.好评率N), item.getGoodRate()));
        }
    }
}
