/*
 * Binds system message beans to the setting message row, filling title, creation time and content
 * and hiding the read marker when the item's read flag equals 1.
 */
package com.solneza.app.ui.adapter.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.response.message.MsgSysMsgBean;

/**
 * desc   : 设置
 */

public class SettingMessageAdapter extends BaseQuickAdapter<MsgSysMsgBean, BaseViewHolder> {

    public SettingMessageAdapter() {
        super(R.layout.message_item_setting_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgSysMsgBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_created_at, item.getCreatedAt());
        holder.setText(R.id.tv_content, item.getContent());
        // setGone(true) hides tv_read, so the marker stays visible for any read value other than
        // 1.
        holder.setGone(R.id.tv_read, item.getRead() == 1);
    }

}
