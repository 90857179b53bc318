/*
 * Fills one row per InfoOrderTalkBean with nickname, creation time, talk length and diamond total.
 * The screen sets a mode string through setType before rows bind. The two history modes hide the
 * total, and any other value, null included, shows it, because StringUtils.equals treats null as
 * unequal to both strings.
 */
package com.solneza.app.ui.adapter.me;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.InfoOrderTalkBean;

public class AdvisoryOfHistoryClassAdapter extends BaseQuickAdapter<InfoOrderTalkBean, BaseViewHolder> {
    private String type;
    public AdvisoryOfHistoryClassAdapter() {
        super(R.layout.me_item_advisory_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoOrderTalkBean item) {
        helper.setText(R.id.tv_nick_name, item.getNickName());
        helper.setText(R.id.tv_created_at,item.getCreatedAt());
        // The N分钟 resource is a format string whose single argument is getTalkTime.
        helper.setText(R.id.tv_talk_time,String.format(getContext().getString(R.string.N分钟),item.getTalkTime()));
        if (StringUtils.equals(type,"Type_History") || StringUtils.equals(type,"Type_Teacher_History")){
            helper.setGone(R.id.tv_total_amount, true);
        } else {
            helper.setText(R.id.tv_total_amount,String.format(getContext().getString(R.string.N钻石),item.getTotalAmount()));
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
