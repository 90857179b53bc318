package com.solneza.app.ui.adapter.me;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.me.FeedbackProblemBean;

public class HelpFeedBackAdapter extends BaseQuickAdapter<FeedbackProblemBean, BaseViewHolder> {
    public HelpFeedBackAdapter() {
        super(R.layout.me_item_help_feed_back_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackProblemBean item) {
        // Only the title is shown; the bean's other fields play no part in the row.
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
