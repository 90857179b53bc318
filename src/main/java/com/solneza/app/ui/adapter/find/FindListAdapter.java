/*
 * Binds ranked users into list rows showing avatar, nickname, self description, title, good rate
 * and years of experience, and marks the first three rows with medal icons.
 */
package com.solneza.app.ui.adapter.find;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.find.TeachBangBean;

public class FindListAdapter extends BaseQuickAdapter<TeachBangBean, BaseViewHolder> {

    public FindListAdapter() {
        super(R.layout.find_item_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeachBangBean item) {
        // recycled rows may have had the rank icon hidden
        holder.setGone(R.id.iv_icon, false);
        // The rank icon follows the row's layout position, not the item: position 0 shows the
        // first icon, 1 the second and 2 the third, and from position 3 on the icon is hidden, so
        // row 5 gets none.
        switch (holder.getLayoutPosition()) {
            case 0:
                holder.setImageResource(R.id.iv_icon, R.drawable.home_icon_fans_one);
                break;
            case 1:
                holder.setImageResource(R.id.iv_icon, R.drawable.home_icon_fans_two);
                break;
            case 2:
                holder.setImageResource(R.id.iv_icon, R.drawable.home_icon_fans_three);
                break;
            default:
                holder.setGone(R.id.iv_icon, true);
        }
        holder.setText(R.id.tv_self_des, item.getSelfDes());
        holder.setText(R.id.tv_nick_name, item.getNickName());
        holder.setText(R.id.tv_self_title, item.getSelfTitle());
        // Good rate is formatted with the D pattern and years with the N年经验 pattern, and each
        // pattern takes one argument.
        holder.setText(R.id.tv_good_rate, String.format(getContext().getString(R.string.D), item.getGoodRate()));
        holder.setText(R.id.tv_working_years, String.format(getContext().getString(R.string.N年经验), item.getWorkingYears()));
        // The avatar comes from the nested user object and is circle-cropped.
        GlideApp.with(getContext()).load(item.getUser().getAvatar()).circleCrop().into((AppCompatImageView) holder.getView(R.id.iv_avatar));
    }
}
