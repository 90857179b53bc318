/*
 * Lays out a grid of two ranked user lists, each introduced by a title row. The item type picks
 * the layout, title rows choose their icon by position, and user rows pick a medal icon from their
 * column, which is read back from the grid's span size lookup. User rows show a consult count when
 * one is given and a good-rate line otherwise.
 */
package com.solneza.app.ui.adapter.home;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.home.IndexRankBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Grid of rank entries where the rows with no user (position 0 and the one after the best list)
 * are full-row title rows and the rest are ranked users.
 */
public class HomeFansBottomAdapter extends BaseDelegateMultiAdapter<IndexRankBean.DataBean, BaseViewHolder> {
    /**
     * Must be the grid that shows this adapter, because convert asks it for the span count and for
     * each row's column.
     */
    private final GridLayoutManager mLayoutManager;

    public HomeFansBottomAdapter(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        setMultiTypeDelegate(new BaseMultiTypeDelegate<IndexRankBean.DataBean>() {
            @Override
            public int getItemType(@NotNull List<? extends IndexRankBean.DataBean> data, int position) {
                // Type 0 is a title row, type 1 a user row; only the title rows have no user.
                boolean isTitle = position == 0 || data.get(position).getUser() == null;
                return isTitle ? 0 : 1;
            }
        });

        // The type ids match those getItemType returns: 0 for the title layout and 1 for the user
        // layout.
        getMultiTypeDelegate().addItemType(0, R.layout.home_fans_item_tui_jian_title_layout)
                .addItemType(1, R.layout.home_fans_item_tui_jian_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRankBean.DataBean item) {
        int layoutPosition = helper.getLayoutPosition();
        int spanCount = mLayoutManager.getSpanCount();
        // The row's column: each title row fills a whole row, so a section's users start at 0.
        int spanIndex = mLayoutManager.getSpanSizeLookup().getSpanIndex(layoutPosition, spanCount);
        if (helper.getItemViewType() == 0) {
            // The first title row shows the hao_ping icon; any later title row shows the ren_qi
            // icon.
            if (layoutPosition == 0) {
                GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.home_icon_fans_hao_ping)).into((AppCompatImageView) helper.getView(R.id.iv_icon));
            } else {
                GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.home_icon_fans_ren_qi)).into((AppCompatImageView) helper.getView(R.id.iv_icon));
            }
        } else {

            //推荐列表
            GlideApp.with(getContext()).load(item.getUser().getAvatar()).circleCrop().into((AppCompatImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_nick_name, item.getNickName());
            helper.setText(R.id.tv_self_title, item.getSelfTitle());
            // Both texts are built, then serviceNum chooses between them: when it is null the
            // good-rate text is shown, otherwise the consult count.
            String serviceNumText = String.format(getContext().getString(R.string.咨询人数), item.getServiceNum());
            // The percent sign is passed as the second format argument instead of being written
            // into the pattern.
            String goodRateText = String.format(getContext().getString(R.string.好评率NN), item.getGoodRate(), "%");
            helper.setText(R.id.tv_num, item.getServiceNum() == null ? goodRateText : serviceNumText);


            // Column 0 gets the first icon, 1 the second and 2 the third.
            if (spanIndex == 0) {
                GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.home_icon_fans_one)).into((AppCompatImageView) helper.getView(R.id.iv_icon));
            }
            if (spanIndex == 1) {
                GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.home_icon_fans_two)).into((AppCompatImageView) helper.getView(R.id.iv_icon));
            }
            if (spanIndex == 2) {
                GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.home_icon_fans_three)).into((AppCompatImageView) helper.getView(R.id.iv_icon));
            }
        }
    }
}
