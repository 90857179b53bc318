/*
 * Shows InfoMoneyLog2Bean money log entries as a title with its amount, a description and a
 * creation time.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.InfoMoneyLog2Bean;

public class ConsumeOfEarningsAdapter extends BaseQuickAdapter<InfoMoneyLog2Bean, BaseViewHolder> {

    private int type;
    public ConsumeOfEarningsAdapter() {
        super(R.layout.me_item_consume_of_earnings_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMoneyLog2Bean item) {
        // A space and colon join the title and amount, so the title "Gift" with amount 20 reads
        // "Gift :20".
        helper.setText(R.id.tv_title, item.getTitle() + " :" + item.getTotalAmount());
        helper.setText(R.id.tv_des, item.getDes());
        helper.setText(R.id.tv_created_at,item.getCreatedAt());
    }

    public void setType(int type) {
        this.type = type;
    }
}
