/*
 * Binds recommended teachers to header list rows. Each row shows a rounded-corner avatar,
 * nickname, talk label, self title, years of experience and consult count. It also shows the star
 * rating both as a number and as an image, and the teacher's description.
 */
package com.solneza.app.ui.adapter.find;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.RecommendTeacherBean;

/**
 * 首页·发现
 */
public class FindFragmentListAdapter extends BaseQuickAdapter<RecommendTeacherBean, BaseViewHolder> {
    public FindFragmentListAdapter() {
        super(R.layout.find_head_item_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendTeacherBean recommendTeacherBean) {
        // The see-more view shows only on the row at the last position; e.g. with 4 items, only
        // position 3 shows it. Every other row hides it, which also resets recycled rows.
        holder.setGone(R.id.tv_chan_kan_geng_duo, holder.getLayoutPosition() != getItemCount() - 1);
        // 10dp is converted to pixels for the screen's density and used as the corner radius after
        // the center crop.
        GlideApp.with(getContext())
                .load(recommendTeacherBean.getUser().getAvatar())
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                getContext().getResources().getDisplayMetrics()))))
                .into((AppCompatImageView) holder.getView(R.id.iv_avatar));

        holder.setText(R.id.tv_nick_name, recommendTeacherBean.getNickName());

        // An isTalk of 1 shows the label text; any other value writes an empty string instead of
        // hiding the view.
        holder.setText(R.id.tv_is_talk, recommendTeacherBean.getIsTalk() == 1 ? getContext().getString(R.string.可通话) : "");
        holder.setText(R.id.tv_self_title, recommendTeacherBean.getSelfTitle());
        // The string resources are format patterns filled with the numeric values for experience
        // and, below, the consult count.
        holder.setText(R.id.tv_working_years, String.format(getContext().getString(R.string.N年经验), recommendTeacherBean.getWorkingYears()));
        holder.setText(R.id.tv_start, String.valueOf(recommendTeacherBean.getStar()));
        holder.setText(R.id.tv_consult_num, String.format(getContext().getString(R.string.N人咨询), recommendTeacherBean.getConsultNum()));
        holder.setText(R.id.tv_self_des, recommendTeacherBean.getSelfDes());
        AppCompatImageView starIv = holder.getView(R.id.iv_start);
        // Maps stars 0 to 5 to the matching image, like the number shown above. Other values set
        // nothing, so a recycled row keeps its previous image.
        switch (recommendTeacherBean.getStar()) {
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
