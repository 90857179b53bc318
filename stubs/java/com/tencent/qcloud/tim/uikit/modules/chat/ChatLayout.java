/*
 * Stand-in for TUIKit's chat view (com.tencent.qcloud.tim.uikit), over the IM stand-in
 * (com.tencent.imsdk.v2): a title bar, the messages of one-to-one chat with the ChatInfoBean's id
 * (its history, then every new message either side sends) and the input bar, whose text is sent
 * through the app's IM client.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import java.util.List;

/**
 * Shows the chat as plain text rows in a scroll view: the user's own messages right-aligned on
 * orange, the partner's left-aligned on white. initDefault must run before setChatInfo, which uses
 * the views it builds. Each setChatInfo exits the previous ChatManagerKit and starts a new one.
 * That one registers a message listener and loads up to 20 history messages; these arrive newest
 * first and are shown from the last back, so the oldest ends up on top. A sent message appears
 * only once the send succeeds, and exit stops any further rows.
 */
public class ChatLayout extends LinearLayout {

    private static final int HISTORY_COUNT = 20;

    private TextView mTitleBar;
    private ScrollView mScroll;
    private LinearLayout mMessages;
    private InputLayout mInputLayout;
    private ChatManagerKit mChatManager;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the title bar, the message list and the input bar. */
    public void initDefault() {
        if (mInputLayout != null) {
            return;
        }
        setOrientation(VERTICAL);
        mTitleBar = new TextView(getContext());
        mTitleBar.setGravity(Gravity.CENTER);
        mTitleBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleBar.setTextColor(0xFF333333);
        mTitleBar.setPadding(0, dp(12), 0, dp(12));
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mScroll = new ScrollView(getContext());
        mMessages = new LinearLayout(getContext());
        mMessages.setOrientation(VERTICAL);
        mMessages.setPadding(dp(10), dp(10), dp(10), dp(10));
        mScroll.addView(mMessages);
        addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mInputLayout = new InputLayout(getContext());
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the one-to-one chat with info's id: its history, new messages and its draft. */
    public void setChatInfo(ChatInfoBean info) {
        mTitleBar.setText(info.getChatName());
        if (mChatManager != null) {
            mChatManager.exit();
        }
        mChatManager = new ChatManagerKit(info.getId());
        mInputLayout.setChatId(info.getId());
        mInputLayout.setMessageHandler(mChatManager::sendMessage);
        mChatManager.load();
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    /** Leaves the chat: no more messages are shown. */
    public void exitChat() {
        if (mChatManager != null) {
            mChatManager.exit();
        }
    }

    private void show(String text, boolean self) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        row.setTextColor(self ? 0xFFFFFFFF : 0xFF333333);
        row.setBackgroundColor(self ? 0xFFFF853B : 0xFFFFFFFF);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = self ? Gravity.END : Gravity.START;
        params.topMargin = dp(8);
        mMessages.addView(row, params);
        mScroll.post(() -> mScroll.fullScroll(View.FOCUS_DOWN));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One open chat: loads its history, shows new messages and sends the user's. */
    public final class ChatManagerKit {

        private final String mUserId;
        private boolean mExited;
        private final V2TIMSimpleMsgListener mListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                if (!mExited && mUserId.equals(sender.getUserID())) {
                    show(text, false);
                }
            }
        };

        ChatManagerKit(String userId) {
            mUserId = userId;
        }

        void load() {
            V2TIMManager.getInstance().addSimpleMsgListener(mListener);
            V2TIMManager.getInstance().getMessageManager().getC2CHistoryMessageList(mUserId, HISTORY_COUNT, null,
                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> messages) {
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                V2TIMMessage message = messages.get(i);
                                show(message.getTextElem().getText(), message.isSelf());
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
        }

        void sendMessage(String text) {
            V2TIMManager.getInstance().sendC2CTextMessage(text, mUserId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage message) {
                    if (!mExited) {
                        show(text, true);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }

        /** Whether the chat is in front; the stand-in keeps no unread counts, so nothing changes. */
        public void setChatFragmentShow(boolean shown) {
        }

        void exit() {
            mExited = true;
            V2TIMManager.getInstance().removeSimpleMsgListener(mListener);
        }
    }
}
