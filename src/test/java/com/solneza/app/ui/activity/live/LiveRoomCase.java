package com.solneza.app.ui.activity.live;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomDef;
import com.solneza.app.live.TRTCVoiceRoomDelegate;
import com.solneza.app.response.login.LoginBean;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A live room with the other party on another phone: a second voice room on its own IM login, and
 * requests sent with that user's Authorization, as that phone's app sends them.
 */
public abstract class LiveRoomCase extends AppTestCase {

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

    /** Signs the user in to the server and the app's IM, with the nickname, as login and the launcher do. */
    static int signInWithIm(String phone) {
        int uid = signIn(phone);
        LoginBean bean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        bean.setNickname("用户" + phone.substring(phone.length() - 4));
        SPStaticUtils.put("UserBean", GsonUtils.toJson(bean));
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

    /** The showing dialog, latest first, that shows the text; null when none does. */
    static Dialog showing(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for a dialog showing the text. */
    static Dialog shown(String text) {
        waitFor(() -> showing(text) != null);
        return showing(text);
    }

    @After
    public void leavePeers() {
        for (TRTCVoiceRoom peer : mPeers) {
            peer.logout(null);
        }
        waitFor(() -> true);
    }
}
