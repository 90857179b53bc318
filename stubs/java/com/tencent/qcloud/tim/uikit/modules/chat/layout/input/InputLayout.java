/*
 * Stand-in for the app's copy of TUIKit's chat input bar (com.tencent.qcloud.tim.uikit): an emoji
 * button (id face_btn, which adds a smiley), the text field, the reward button, which posts the
 * LiveEventBus event "OpenChat" that the chat screen opens the reward page on, and the send
 * button. The draft of each chat is kept for the next time it opens.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.Map;

public class InputLayout extends LinearLayout {

    /** Drafts by chat id. */
    private static final Map<String, String> DRAFTS = new HashMap<>();

    /** Takes the text the user sends. */
    public interface MessageHandler {
        void sendMessage(String text);
    }

    private final EditText mInput;
    private MessageHandler mHandler;
    private String mChatId;

    public InputLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        TextView face = button("表情");
        face.setId(getResources().getIdentifier("face_btn", "id", context.getPackageName()));

        mInput = new EditText(context);
        mInput.setHint("输入消息");
        mInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        face.setOnClickListener(v -> mInput.append("😊"));

        TextView reward = button("打赏");
        reward.setOnClickListener(v -> LiveEventBus.get("OpenChat").post(null));

        TextView send = button("发送");
        send.setOnClickListener(v -> {
            String text = mInput.getText().toString().trim();
            if (text.isEmpty() || mHandler == null) {
                return;
            }
            mHandler.sendMessage(text);
            mInput.setText("");
        });
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xFF333333);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        addView(button);
        return button;
    }

    public EditText getInputText() {
        return mInput;
    }

    public void setMessageHandler(MessageHandler handler) {
        mHandler = handler;
    }

    /** Shows the chat's saved draft; later drafts are kept under its id. */
    public void setChatId(String chatId) {
        mChatId = chatId;
        String draft = DRAFTS.get(chatId);
        mInput.setText(draft == null ? "" : draft);
    }

    /** Keeps the unsent text as the chat's draft. */
    public void setDraft() {
        if (mChatId == null) {
            return;
        }
        String text = mInput.getText().toString();
        if (text.trim().isEmpty()) {
            DRAFTS.remove(mChatId);
        } else {
            DRAFTS.put(mChatId, text);
        }
    }
}
