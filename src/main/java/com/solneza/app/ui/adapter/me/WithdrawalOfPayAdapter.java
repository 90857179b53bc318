/*
 * Shows recharge and withdrawal records from InfoMoneyLogBean in a single layout. A mode int set
 * through setType decides how each row is filled. The field stays 0 until setType runs.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.InfoMoneyLogBean;
import com.solneza.app.ui.fragment.me.WithdrawalOfPayFragment;

public class WithdrawalOfPayAdapter extends BaseQuickAdapter<InfoMoneyLogBean, BaseViewHolder> {
    private int type;

    public WithdrawalOfPayAdapter() {
        super(R.layout.me_item_withdeawal_of_pay_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMoneyLogBean item) {
        // Recharge rows show diamonds, type, amount and time. Withdrawal rows hide the type,
        // prefix the gold value with "金额：" and format getMoney through the 账号N resource.
        if (type == WithdrawalOfPayFragment.Pay_Type) {
            // The 钻石N and 金额N resources each take one argument: the gold value and the money
            // value.
            helper.setText(R.id.tv_gold, String.format(getContext().getString(R.string.钻石N),item.getGold()));
            helper.setText(R.id.tv_type,item.getType());
            helper.setText(R.id.tv_money,String.format(getContext().getString(R.string.金额N),item.getMoney()));
            helper.setText(R.id.tv_created_at,item.getCreatedAt());
        } else {
           helper.setGone(R.id.tv_type,true);
           // Here tv_gold text is built by plain concatenation, not through a string resource as
           // in the recharge branch.
           helper.setText(R.id.tv_gold,"金额："+item.getGold());
           helper.setText(R.id.tv_money,String.format(getContext().getString(R.string.账号N),item.getMoney()));
           helper.setText(R.id.tv_created_at,item.getCreatedAt());
        }
    }

    /**
     * convert compares this with WithdrawalOfPayFragment.Pay_Type. Rows already bound keep their
     * old layout until the adapter rebinds them.
     */
    public void setType(int type) {
        this.type = type;
    }
}
