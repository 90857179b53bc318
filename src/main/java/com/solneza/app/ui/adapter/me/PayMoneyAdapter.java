/*
 * Shows recharge amount options from InfoMoneyBean, one row per option.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.InfoMoneyBean;

public class PayMoneyAdapter extends BaseQuickAdapter<InfoMoneyBean, BaseViewHolder> {
    public PayMoneyAdapter() {
        super(R.layout.me_item_pay_money_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMoneyBean item) {
        // The same getMoney value goes into both tv_money_1 and tv_money_2; the layout decides how
        // the two are shown.
        helper.setText(R.id.tv_money_1, item.getMoney());
        helper.setText(R.id.tv_money_2, item.getMoney());
    }
}
