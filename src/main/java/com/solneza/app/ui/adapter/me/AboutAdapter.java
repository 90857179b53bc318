/*
 * Binds a list of AgreeAgreeListBean entries to rows of me_item_about_layout, one setting bar per
 * entry, with the entry title as its left text.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.AgreeAgreeListBean;
import com.solneza.widget.layout.SettingBar;

public class AboutAdapter extends BaseQuickAdapter<AgreeAgreeListBean, BaseViewHolder> {
    public AboutAdapter() {
        super(R.layout.me_item_about_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgreeAgreeListBean item) {
        // tv_title is a SettingBar rather than a plain text view, so the title goes in through
        // setLeftText.
        SettingBar tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setLeftText(item.getTitle());
    }
}
