package com.solneza.app.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomDef;
import com.solneza.app.live.TRTCVoiceRoomDelegate;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * L6-L9 and L17 a live room: the teacher opens it, audience come in, chat, leave or minimise. The
 * other party is a second voice room on its own IM login, as on another phone.
 */
public class LiveRoomTest extends AppTestCase {

    static final String TEACHER = "13900000001";
    private final List<TRTCVoiceRoom> mPeers = new ArrayList<>();

    /** A voice room on another IM client logged in as the user; its events land in the list. */
    TRTCVoiceRoom peer(String userId, List<String> events) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constructor<TRTCVoiceRoom> constructor = TRTCVoiceRoom.class.getDeclaredConstructor(V2TIMManager.class, TRTCCloud.class);
        constructor.setAccessible(true);
        TRTCVoiceRoom room = constructor.newInstance(V2TIMManager.newClient(), TRTCCloud.sharedInstance(app).createSubCloud());
        room.setDelegate((TRTCVoiceRoomDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TRTCVoiceRoomDelegate.class}, (proxy, method, args) -> {
                    StringBuilder event = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        event.append(' ').append(describe(arg));
                    }
                    events.add(event.toString());
                    return null;
                }));
        boolean[] in = {false};
        room.login(0, userId, "sig", (code, msg) -> in[0] = code == 0);
        waitFor(() -> in[0]);
        mPeers.add(room);
        return room;
    }

    private static Object describe(Object arg) {
        if (arg instanceof TRTCVoiceRoomDef.UserInfo) {
            return ((TRTCVoiceRoomDef.UserInfo) arg).userId;
        }
        if (arg instanceof List) {
            List<Object> seats = new ArrayList<>();
            for (Object seat : (List<?>) arg) {
                seats.add(seat instanceof TRTCVoiceRoomDef.SeatInfo ? ((TRTCVoiceRoomDef.SeatInfo) seat).userId : seat);
            }
            return seats;
        }
        return arg;
    }

    /** The teacher's room for the live, opened on another phone with the teacher on seat 0. */
    TRTCVoiceRoom host(int liveId, List<String> events) throws Exception {
        TRTCVoiceRoom host = peer(String.valueOf(server.uid(server.signIn(TEACHER))), events);
        TRTCVoiceRoomDef.RoomParam param = new TRTCVoiceRoomDef.RoomParam();
        param.roomName = "焦虑答疑";
        param.seatCount = 2;
        boolean[] open = {false};
        host.createRoom(liveId, param, (code, msg) -> host.enterSeat(0, (c, m) -> open[0] = c == 0));
        waitFor(() -> open[0]);
        return host;
    }

    /** Signs the user in to the server and the app's IM, as the launcher does. */
    static int signInWithIm(String phone) {
        int uid = signIn(phone);
        boolean[] in = {false};
        TRTCVoiceRoom.sharedInstance(RuntimeEnvironment.getApplication()).login(0, String.valueOf(uid), "sig", (code, msg) -> in[0] = code == 0);
        waitFor(() -> in[0]);
        return uid;
    }

    /** Opens the room as its callers do (a String id) and waits until it shows the teacher. */
    static LiveActivity enter(String id) {
        LiveActivity live = start(LiveActivity.class, new Intent().putExtra("id", id));
        TextView name = live.findViewById(R.id.tv_nick_name);
        waitFor(() -> "王老师".contentEquals(name.getText()));
        return live;
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @After
    public void leavePeers() {
        for (TRTCVoiceRoom peer : mPeers) {
            peer.logout(null);
        }
        waitFor(() -> true);
    }

    @Test
    public void theTeacherOpensTheRoomAndSeesWhoComesIn() throws Exception {
        signInWithIm(TEACHER);
        AwaitLiveActivity await = start(AwaitLiveActivity.class, new Intent().putExtra("id", 4));
        TextView title = await.findViewById(R.id.tv_title);
        waitFor(() -> title.length() > 0);
        await.findViewById(R.id.btn_ti_qian_kai_bo).performClick();
        waitFor(await::isFinishing);
        Intent opened = nextStarted(LiveActivity.class);
        assertEquals("4", opened.getStringExtra("id"));

        LiveActivity live = enter(opened.getStringExtra("id"));
        assertEquals("断开", ((TextView) live.findViewById(R.id.btn_shang_mai)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.btn_tv_gift).getVisibility());
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom audience = peer(String.valueOf(signIn("13800000401")), events);
        audience.setSelfProfile("小周", "", null);
        audience.enterRoom(4, null);
        TextView entered = live.findViewById(R.id.tv_jin_ru_name);
        waitFor(() -> "小周".contentEquals(entered.getText()));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_jin_ru).getVisibility());
        String teacher = String.valueOf(server.uid(server.signIn(TEACHER)));
        waitFor(() -> events.contains("onSeatListChange [" + teacher + ", ]"));
    }

    @Test
    public void anAudienceMemberEntersAndIsToldWhenTheTeacherLeaves() throws Exception {
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        int me = signInWithIm("13800000402");
        LiveActivity live = enter("6");

        assertEquals(View.GONE, live.findViewById(R.id.btn_iv_hua_tong).getVisibility());
        assertEquals("关注", ((TextView) live.findViewById(R.id.btn_iv_guan_zhu)).getText().toString());
        waitFor(() -> events.contains("onAudienceEnter " + me));
        assertTrue(((List<?>) server.live(6).get("audience")).contains(me));

        host.destroyRoom(null);
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("主播已离开房间"));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ui_confirm);
        assertTrue(live.isFinishing());
    }

    @Test
    public void leavingAsksFirstThenMinimisesOrLeaves() throws Exception {
        List<String> events = new ArrayList<>();
        host(6, events);
        int me = signInWithIm("13800000403");
        LiveActivity live = enter("6");
        List<Object> minimised = new ArrayList<>();
        LiveEventBus.get("HomeActivity").observeForever(minimised::add);

        live.findViewById(R.id.btn_iv_exit).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ui_cancel);
        waitFor(() -> minimised.size() == 1);
        assertFalse(live.isFinishing());

        live.findViewById(R.id.btn_iv_exit).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ui_confirm);
        waitFor(live::isFinishing);
        assertFalse(((List<?>) server.live(6).get("audience")).contains(me));
        waitFor(() -> events.contains("onAudienceExit " + me));
    }

    @Test
    public void chatMessagesGoBothWays() throws Exception {
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        int me = signInWithIm("13800000404");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_tv_xiao_xi).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btn_tv_xiao_xi).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.edit_content)).setText("老师好");
        tap(send, R.id.btn_ok);
        RecyclerView messages = live.findViewById(R.id.rv_message_list);
        waitFor(() -> texts(messages).contains("老师好"));
        waitFor(() -> events.contains("onRecvRoomTextMsg 老师好 " + me));

        host.sendRoomTextMsg("欢迎来提问", null);
        waitFor(() -> texts(messages).contains("欢迎来提问"));
    }
}
