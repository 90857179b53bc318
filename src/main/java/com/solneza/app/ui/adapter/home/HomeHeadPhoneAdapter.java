/*
 * Fills one teacher row per item with a rounded avatar, name, title, a talk label, a service and
 * rating line, and a divider that is hidden only on the last row.
 */
package com.solneza.app.ui.adapter.home;

import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.HomeIndexBean;

public class HomeHeadPhoneAdapter extends BaseQuickAdapter<HomeIndexBean.TeacherData, BaseViewHolder> {

    public HomeHeadPhoneAdapter() {
        super(R.layout.home_item_qing_su_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeIndexBean.TeacherData item) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // bitmap; the 10dp radius is converted to pixels and truncated to int, e.g. 30 at a
        // density of 3.0.
        GlideApp.with(getContext()).load(item.getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics())))).
                into((ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nick_name, item.getNickName());
        holder.setText(R.id.tv_self_title, item.getSelfTitle());
        // Any isTalk other than 1 sets empty text rather than hiding the view.
        holder.setText(R.id.tv_is_talk, (item.getIsTalk() == 1) ? getContext().getString(R.string.可通话) : "");
        holder.setText(R.id.tv_service_pay_num, String.format(getContext().getString(R.string.服务_好评), item.getServicePayNum(), item.getStar()));
        // Passing false for every other row restores the divider on recycled views.
        holder.setGone(R.id.line, holder.getLayoutPosition() == getData().size() - 1);//最后一条数据隐藏分割线
    }

}
