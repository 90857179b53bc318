/*
 * Lists team members from InfoMyTeamBean. Each row shows the member nickname and the creation time
 * exactly as the bean supplies them, with no reformatting.
 */
package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.InfoMyTeamBean;

public class ShareTeamAdapter extends BaseQuickAdapter<InfoMyTeamBean, BaseViewHolder> {
    public ShareTeamAdapter() {
        super(R.layout.me_item_share_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMyTeamBean item) {
        helper.setText(R.id.tv_nick_name, item.getNickName());
        helper.setText(R.id.tv_created_at,item.getCreatedAt());
    }
}
