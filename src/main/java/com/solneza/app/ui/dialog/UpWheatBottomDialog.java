/*
 * Shows a bottom-anchored dialog that lists queued live users, each row with a round avatar, a
 * nickname and an OK button. The Builder fills the list through setList. Tapping a row's button
 * hands the dialog, the row position and that row's bean to the registered OnListener. A teach
 * flag, read as each row binds, hides every row's button when true.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveQueueListBean;
import com.solneza.base.BaseDialog;

import java.util.List;

/**
 *    desc   : 上麦底部弹出窗口
 */
public final class UpWheatBottomDialog {

    public static final class Builder
            extends BaseDialog.Builder<UpWheatBottomDialog.Builder> {

        /**
         * Attached to the rv_list RecyclerView in the constructor, it holds the row data that
         * click positions index into.
         */
        private final Adapter mAdapter;

        /**
         * Read and unboxed in convert when each row binds, so rows already bound before setIsTeach
         * keep their earlier button visibility.
         */
        private Boolean mIsTeach;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_up_wheat_bottom);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            RecyclerView recyclerView = findViewById(R.id.rv_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new Adapter();
            recyclerView.setAdapter(mAdapter);
            // Only btn_ok clicks reach the child listener; taps elsewhere in a row do nothing.
            mAdapter.addChildClickViewIds(R.id.btn_ok);
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter,view,position));
        }

        public void setListener(OnListener listener) {
            mListener = listener;
        }

        /**
         * The item is looked up by adapter position, so it is the entry at that index in the list
         * last passed to setList. Without a listener the tap is ignored.
         */
        private void OnItemChildClickListener(BaseQuickAdapter<LiveQueueListBean,BaseViewHolder> baseQuickAdapter, View view, int position){
            LiveQueueListBean item = baseQuickAdapter.getData().get(position);
            if(mListener != null){
                mListener.onSelected(getDialog(),position,item);
            }
        }

        public void setList(List<LiveQueueListBean> list){
            // Hands this list to the adapter as its new data and redraws the rows.
            mAdapter.setNewInstance(list);
        }


        public void setIsTeach(Boolean teach) {
            mIsTeach = teach;
        }


        public class Adapter extends BaseQuickAdapter<LiveQueueListBean, BaseViewHolder> {

            public Adapter() {
                super(R.layout.live_item_up_wheat_bottom_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, LiveQueueListBean item) {
                GlideApp.with(getContext())
                        .load(item.getThumb())
                        .transform(new MultiTransformation<>(new CenterCrop(),new CircleCrop()))
                        .into((AppCompatImageView) holder.getView(R.id.iv_thumb));
                holder.setText(R.id.tv_nick_name,item.getNickName());
                // A true flag hides the button through setGone, and false shows it.
                holder.setGone(R.id.btn_ok,mIsTeach);
            }
        }
    }

    public interface OnListener<T>{
        void onSelected(BaseDialog dialog,int position,T data);
    }
}
