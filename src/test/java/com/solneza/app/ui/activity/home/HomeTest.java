/*
 * Covers the home screen's bottom bar and pager, leaving through a double back press, and an
 * incoming call. The tab test logs the device user into the IM SDK and makes a second client for
 * the teacher. That client sends a message before HomeActivity starts, so the message tab has a
 * conversation to show. The call test logs the call module in, closes home, logs in again,
 * restarts home, and has the teacher client send a signaling invite. The call screen must then
 * show the caller's nickname, and each teacher client is logged out at the end.
 */
package com.solneza.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.audiocall.ui.TRTCAudioCallActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.activity.message.SettingMessageActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** H1 the four tabs (the message tab included), H2 leaving with a double back, M5 an incoming call. */
public class HomeTest extends AppTestCase {

    @Test
    public void theBottomBarSwitchesBetweenTheFourTabs() {
        int uid = signIn("13800000111");
        V2TIMManager.getInstance().login(String.valueOf(uid), "sig", null);
        // newClient gives a separate IM client that acts for the teacher, so two accounts can talk
        // within one test.
        V2TIMManager teacher = V2TIMManager.newClient();
        teacher.login(String.valueOf(server.uid(server.signIn("13900000001"))), "sig", null);
        V2TIMUserFullInfo name = new V2TIMUserFullInfo();
        name.setNickname("王老师");
        teacher.setSelfInfo(name, null);
        teacher.sendC2CTextMessage("你好，在吗", String.valueOf(uid), null);
        HomeActivity home = start(HomeActivity.class, null);
        BottomNavigationView bar = home.findViewById(R.id.bv_home_navigation);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // The assertions fix the pager order: 0 is menu_home, 1 home_found, 2 home_message and 3
        // home_me.
        assertEquals(0, pager.getCurrentItem());

        bar.setSelectedItemId(R.id.home_found);
        assertEquals(1, pager.getCurrentItem());
        bar.setSelectedItemId(R.id.home_me);
        assertEquals(3, pager.getCurrentItem());
        // The me page shows the user's nickname once its data loads.
        waitFor(() -> texts(pager).contains("用户0111"));
        bar.setSelectedItemId(R.id.home_message);
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> texts(pager).contains("你好，在吗"));
        // The conversation row shows the nickname the teacher client set with setSelfInfo before
        // sending.
        assertTrue(texts(pager).contains("王老师"));
        RecyclerView chats = home.findViewById(R.id.rv_conversation_list);
        // The first conversation opens ChatActivity named after that nickname.
        chats.getChildAt(0).performClick();
        ChatInfoBean chat = (ChatInfoBean) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("王老师", chat.getChatName());
        home.findViewById(R.id.btn_system_message).performClick();
        nextStarted(SettingMessageActivity.class);
        bar.setSelectedItemId(R.id.menu_home);
        assertEquals(0, pager.getCurrentItem());
        teacher.logout(null);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        signIn("13800000112");
        HomeActivity home = start(HomeActivity.class, null);
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // After the first press, only the toast appears and the activity keeps running after 300
        // ms of idling. The second press then finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(home.isFinishing());
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheCallerAfterLoggingOutAndIn() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = signIn("13800000113");
        // The login, closeHome and second login run in that order, and the invite below must still
        // open the call screen afterwards.
        TRTCCalling.sharedInstance(app).login(0, String.valueOf(uid), "sig", null);
        closeHome();
        TRTCCalling.sharedInstance(app).login(0, String.valueOf(uid), "sig", null);
        start(HomeActivity.class, null);
        V2TIMManager teacher = V2TIMManager.newClient();
        teacher.login(String.valueOf(server.uid(server.signIn("13900000001"))), "sig", null);
        V2TIMUserFullInfo name = new V2TIMUserFullInfo();
        name.setNickname("王老师");
        teacher.setSelfInfo(name, null);
        // The invite carries JSON data with call_type 1 and a room id, and passes 30 as its
        // timeout argument.
        teacher.getSignalingManager().invite(String.valueOf(uid), "{\"version\":1,\"call_type\":1,\"room_id\":4321}", 30, null);

        // The app starts the call screen itself. The test waits for that start to be recorded and
        // then creates the activity from the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        TRTCAudioCallActivity call = start(TRTCAudioCallActivity.class, nextStarted(TRTCAudioCallActivity.class));
        assertEquals("王老师", ((TextView) call.findViewById(R.id.tv_user_name)).getText().toString());
        teacher.logout(null);
    }
}
