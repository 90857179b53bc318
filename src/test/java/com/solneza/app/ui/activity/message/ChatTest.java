/*
 * Robolectric tests of the private chat screen. The first test logs the app into IM and a second
 * IM client in as the teacher, whose listener records each incoming text as "senderId:text".
 * Messages are then sent in both directions. The test also checks the teacher's card and that the
 * reward button opens the reward page for the same teacher. The second test shows that the chat
 * closes itself when IM is logged out. The find helper locates buttons by their visible text.
 */
package com.solneza.app.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** M2 a private chat with a teacher, and the reward entry of M3. */
public class ChatTest extends AppTestCase {

    private static final String TEACHER = "13900000001";

    /**
     * Builds the "chatInfo" extra ChatActivity reads: a type 1 chat with the given peer id.
     */
    private static Intent chatWith(String id) {
        ChatInfoBean info = new ChatInfoBean();
        info.setType(1);
        info.setChatName("王老师");
        info.setId(id);
        return new Intent().putExtra("chatInfo", info);
    }

    @Test
    public void messagesGoBothWaysUnderTheTeachersCardAndTheRewardOpensTheRewardPage() {
        int uid = signIn("13800000081");
        // The app's IM instance is logged in as the user; the offline test shows that the chat
        // closes without it.
        TRTCCalling.sharedInstance(RuntimeEnvironment.getApplication()).login(0, String.valueOf(uid), "sig", null);
        String teacherId = String.valueOf(server.uid(server.signIn(TEACHER)));
        // A separate client lets the test act as the teacher alongside the app's own instance.
        V2TIMManager teacher = V2TIMManager.newClient();
        teacher.login(teacherId, "sig", null);
        List<String> received = new ArrayList<>();
        teacher.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                received.add(sender.getUserID() + ":" + text);
            }
        });
        // The app's instance must be logged in before the chat starts, or the screen would close
        // itself as offline.
        waitFor(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);

        ChatActivity activity = start(ChatActivity.class, chatWith(teacherId));
        TextView comments = activity.findViewById(R.id.tv_comment_num);
        waitFor(() -> comments.length() > 0);
        // The teacher's card loads asynchronously and shows one review and a follow button.
        assertEquals("评价(1)>", comments.getText().toString());
        assertEquals("+ 关注", ((TextView) activity.findViewById(R.id.btn_guan_zhu)).getText().toString());

        ChatLayout chat = activity.findViewById(R.id.chat_layout);
        chat.getInputLayout().getInputText().setText("老师您好");
        // The send button is found by its text because the chat layout gives the test no handle to
        // it.
        find(chat, "发送").performClick();
        // The teacher's listener sees the message under the user's uid, so delivery is checked on
        // the receiving side.
        waitFor(() -> received.contains(uid + ":老师您好"));
        teacher.sendC2CTextMessage("你好，请说", String.valueOf(uid), null);
        waitFor(() -> texts(chat).contains("你好，请说"));
        assertTrue(texts(chat).contains("老师您好"));

        find(chat, "打赏").performClick();
        // The reward page is launched asynchronously, so the test waits until an intent is
        // recorded before reading it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent reward = nextStarted(PlayTourActivity.class);
        assertEquals(teacherId, ((ChatInfoBean) reward.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void offlineImClosesTheChat() {
        signIn("13800000082");
        // Logging out first makes the IM status offline when the chat starts.
        V2TIMManager.getInstance().logout(null);

        ChatActivity activity = start(ChatActivity.class, chatWith("1"));

        assertEquals("当前账户已离线", ShadowToast.getTextOfLatestToast());
        // The toast and finish happen while the activity starts, so no waiting is needed.
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null. contentEquals compares styled text by its characters.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
