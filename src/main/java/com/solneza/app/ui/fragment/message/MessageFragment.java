/*
 * Shows a system-message entry and the user's IM conversation list, and opens a chat when a row is
 * tapped. httpConversations fetches the list from the Tencent IM conversation manager on every
 * onResume. It also runs whenever a one-to-one text message arrives, through a listener that
 * initData registers and onDestroyView removes. Each result replaces the adapter's whole list and
 * toggles an empty-state view. The adapter renders the name, last text, last-message time and
 * avatar of each conversation.
 */
package com.solneza.app.ui.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solneza.app.R;
import com.solneza.app.app.TitleBarFragment;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.activity.message.SettingMessageActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

/**
 *    desc   : 消息：系统消息入口和会话列表
 */
public final class MessageFragment extends TitleBarFragment<HomeActivity> {

    /**
     * Created with the fragment and attached to the list in initView; httpConversations replaces
     * its data wholesale.
     */
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    /** A new message reloads the list, so its conversation moves to the top. */
    private final V2TIMSimpleMsgListener mMsgListener = new V2TIMSimpleMsgListener() {
        // Only one-to-one text messages trigger a reload; other kinds of message leave the list
        // unchanged until the next resume.
        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            httpConversations();
        }
    };

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_system_message);
        RecyclerView list = findViewById(R.id.rv_conversation_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Builds a chat descriptor of type 1 from the tapped conversation's display name and
            // user id, and passes it to ChatActivity as a Serializable under the key chatInfo.
            V2TIMConversation conversation = mAdapter.getItem(position);
            ChatInfoBean chatInfo = new ChatInfoBean();
            chatInfo.setType(1);
            chatInfo.setChatName(conversation.getShowName());
            chatInfo.setId(conversation.getUserID());
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfo);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        });
    }

    @Override
    protected void initData() {
        // Paired with the removal in onDestroyView; while it is registered, each incoming text
        // message starts a fresh fetch.
        V2TIMManager.getInstance().addSimpleMsgListener(mMsgListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from a chat screen shows the updated last
        // messages and order.
        httpConversations();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops incoming messages from starting fetches once the view
        // is gone.
        V2TIMManager.getInstance().removeSimpleMsgListener(mMsgListener);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_system_message) {
            ActivityUtils.startActivity(SettingMessageActivity.class);
        }
    }

    private void httpConversations() {
        // Starts at sequence 0 and asks for up to 100 conversations in a single page; later pages
        // are not requested.
        V2TIMManager.getInstance().getConversationManager().getConversationList(0, 100,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        // The callback is asynchronous and may land after the view is destroyed;
                        // the getView check skips the update then, because findViewById would have
                        // no view to search.
                        if (getView() != null) {
                            mAdapter.setList(result.getConversationList());
                            // The empty hint is shown only when the new list has no conversations,
                            // for example when the result list is empty.
                            findViewById(R.id.tv_empty).setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Failures are only logged, so the list keeps whatever it showed before.
                        LogUtils.e("会话列表获取失败:" + code + desc);
                    }
                });
    }

    /**
     * Binds one conversation to the item layout; the last message supplies both the preview text
     * and the time.
     */
    private static final class ConversationAdapter extends BaseQuickAdapter<V2TIMConversation, BaseViewHolder> {

        ConversationAdapter() {
            super(R.layout.message_item_conversation_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, V2TIMConversation item) {
            holder.setText(R.id.tv_nick_name, item.getShowName());
            holder.setText(R.id.tv_content, item.getLastMessage().getTextElem().getText());
            // The IM timestamp is in seconds and millis2String takes milliseconds, hence the
            // factor of 1000; for example, 1000 seconds becomes 1000000 ms before it is formatted
            // as month-day hour:minute.
            holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getLastMessage().getTimestamp() * 1000, "MM-dd HH:mm"));
            // Loads the avatar URL with a circular crop into the row's image view.
            GlideApp.with(getContext())
                    .load(item.getFaceUrl())
                    .circleCrop()
                    .into((ImageView) holder.getView(R.id.iv_avatar));
        }
    }
}
