/*
 * Base RecyclerView adapter holding a Context and a list of items. Binding is delegated to each
 * ViewHolder's onBindView, and the adapter remembers the RecyclerView it is attached to so that
 * holders can inflate their layouts with it as parent.
 */
package com.solneza.app.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : RecyclerView 适配器业务基类
 */
public abstract class AppAdapter<T> extends RecyclerView.Adapter<AppAdapter<?>.ViewHolder> {

    private final Context mContext;
    /** 列表数据 */
    private final List<T> mDataSet = new ArrayList<>();
    /** 所在的 RecyclerView */
    private RecyclerView mRecyclerView;

    public AppAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AppAdapter<?>.ViewHolder holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    /**
     * 条目 ViewHolder，布局加载到所在的 RecyclerView 中
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            // Inflating against the RecyclerView without attaching gives the item root layout
            // params suited to the list; a holder built while the adapter is detached gets a null
            // parent, and the root's layout attributes are dropped. Being an inner class is what
            // lets it reach the adapter's context and RecyclerView.
            super(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public abstract void onBindView(int position);
    }
}
