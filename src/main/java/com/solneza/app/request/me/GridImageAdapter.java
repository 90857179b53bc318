/*
 * Backs a grid of picked media with an optional trailing add cell. getItemCount adds one extra
 * position while fewer than mSelectMax items are picked. onBindViewHolder treats the position
 * equal to the list size as that add cell and binds every other position from mData, preferring
 * the compressed path. The list is kept by reference, so setList and getData share it with the
 * caller, who must notify the adapter after changing it.
 */
package com.solneza.app.request.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 图片选择网格：已选图片在前，未选满时末尾是添加格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Must not be null, because the add cell calls it without a check.
     */
    private final OnAddPicClickListener mOnAddPicClickListener;
    /**
     * Starts empty; setList swaps in the caller's list rather than copying it.
     */
    private List<LocalMedia> mData = new ArrayList<>();
    /**
     * The default cap is 9. Once mData reaches the cap, the add cell disappears.
     */
    private int mSelectMax = 9;
    private OnItemClickListener mOnItemClickListener;

    public GridImageAdapter(Context context, OnAddPicClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<LocalMedia> getData() {
        return mData;
    }

    public void setList(List<LocalMedia> list) {
        mData = list;
    }

    @Override
    public int getItemCount() {
        // With a cap of 9, three picked items give four positions, the last being the add cell.
        // Nine or more give exactly the list size.
        return mData.size() < mSelectMax ? mData.size() + 1 : mData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.me_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Real items occupy 0 to size-1, so only the add cell can have position equal to the size.
        boolean add = position == mData.size();
        holder.mAddView.setVisibility(add ? View.VISIBLE : View.GONE);
        holder.mImageView.setVisibility(add ? View.GONE : View.VISIBLE);
        if (add) {
            // The click listener is set on every bind because a recycled holder can switch between
            // add cell and image cell.
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = mData.get(position);
        // Falls back to the original path when no compressed path is set.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        GlideApp.with(holder.itemView).load(path).centerCrop().into(holder.mImageView);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Reads the holder's position at click time, so the index matches the current data
                // even after items shift.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Each cell layout holds both an image view and an add view; binding toggles which one is
     * visible.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;
        private final View mAddView;

        ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.iv_image);
            mAddView = view.findViewById(R.id.tv_add);
        }
    }

    /**
     * 点击添加格
     */
    public interface OnAddPicClickListener {

        void onAddPicClick();
    }

    /**
     * 点击已选图片
     */
    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
