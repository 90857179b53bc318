/*
 * Shows one system message in full. SettingMessageActivity passes the tapped MsgSysMsgBean in a
 * Bundle under the "Bean" key. initView looks up the title and content views, and initData reads
 * the bean back and fills them.
 */
package com.solneza.app.ui.activity.message;

import androidx.appcompat.widget.AppCompatTextView;

import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.response.message.MsgSysMsgBean;

/**
 * 系统消息更多详情
 */
public class SettingDetailsActivity extends AppActivity {
    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_setting_details;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // The "Bean" key must match the one SettingMessageActivity writes into the Bundle when a
        // list item is tapped.
        MsgSysMsgBean bean = (MsgSysMsgBean) getSerializable("Bean");
        mTvTitle.setText(bean.getTitle());
        mTvContent.setText(bean.getContent());
    }

}
