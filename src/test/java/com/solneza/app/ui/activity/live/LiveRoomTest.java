/*
 * Robolectric tests of LiveActivity's basic room flow. Each test sets up a TRTCVoiceRoom on its
 * own IM login (via host or peer) and signs the app user in with signInWithIm. It then checks the
 * activity's views, the test server's live record and the peer's event strings. The first test
 * goes from AwaitLiveActivity into the room as the teacher. The others enter live 6 and check
 * entry, the teacher leaving, the exit dialog's two choices, and chat in both directions.
 */
package com.solneza.app.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solneza.app.R;
import com.solneza.app.live.TRTCVoiceRoom;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * L6-L9 and L17 a live room: the teacher opens it, audience come in, chat, leave or minimise. The
 * other party is a second voice room on its own IM login, as on another phone.
 */
public class LiveRoomTest extends LiveRoomCase {

    @Test
    public void theTeacherOpensTheRoomAndSeesWhoComesIn() throws Exception {
        signInWithIm(TEACHER);
        // The id goes in as an int extra, while LiveActivity receives the String "4", which the
        // assertion on the started intent checks.
        AwaitLiveActivity await = start(AwaitLiveActivity.class, new Intent().putExtra("id", 4));
        TextView title = await.findViewById(R.id.tv_title);
        // The start button is clicked only after the title has loaded.
        waitFor(() -> title.length() > 0);
        await.findViewById(R.id.btn_ti_qian_kai_bo).performClick();
        // The await screen finishes itself and starts LiveActivity, which is then opened with the
        // same id.
        waitFor(await::isFinishing);
        Intent opened = nextStarted(LiveActivity.class);
        assertEquals("4", opened.getStringExtra("id"));

        LiveActivity live = enter(opened.getStringExtra("id"));
        // As the teacher, the mic button reads 断开 and the gift button is hidden.
        assertEquals("断开", ((TextView) live.findViewById(R.id.btn_shang_mai)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.btn_tv_gift).getVisibility());
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom audience = peer(String.valueOf(server.uid(server.signIn("13800000401"))), events);
        // The nickname is set before entering, so the entrance banner shows it.
        audience.setSelfProfile("小周", "", null);
        audience.enterRoom(4, null);
        TextView entered = live.findViewById(R.id.tv_jin_ru_name);
        waitFor(() -> "小周".contentEquals(entered.getText()));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_jin_ru).getVisibility());
        // shown before it slides out after 3 s, so what it played is its slide in
        assertFalse(shadowOf((View) live.findViewById(R.id.ll_jin_ru)).getAnimations().isEmpty());
        String teacher = String.valueOf(server.uid(server.signIn(TEACHER)));
        // describe turns the seat list into user ids, so the peer sees seat 0 holding the
        // teacher's uid and seat 1 empty, printed as "[uid, ]".
        waitFor(() -> events.contains("onSeatListChange [" + teacher + ", ]"));
    }

    @Test
    public void anAudienceMemberEntersAndIsToldWhenTheTeacherLeaves() throws Exception {
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        peer(String.valueOf(server.uid(server.signIn("13800000405"))), new ArrayList<>()).enterRoom(6, null);
        int me = signInWithIm("13800000402");
        LiveActivity live = enter("6");
        // 人数: the teacher, the other listener and this one
        waitFor(() -> "3".contentEquals(((TextView) live.findViewById(R.id.tv_ren_shu)).getText()));

        // An audience member has no mic button, and the follow button reads 关注.
        assertEquals(View.GONE, live.findViewById(R.id.btn_iv_hua_tong).getVisibility());
        assertEquals("关注", ((TextView) live.findViewById(R.id.btn_iv_guan_zhu)).getText().toString());
        waitFor(() -> events.contains("onAudienceEnter " + me));
        // On entering, the server adds the app user's uid to the live's "audience".
        assertTrue(((List<?>) server.live(6).get("audience")).contains(me));

        // Destroying the host room makes the app show the teacher-left dialog, and confirming it
        // finishes the activity.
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
        // Minimising posts one event on the "HomeActivity" bus key, which this observer counts.
        LiveEventBus.get("HomeActivity").observeForever(minimised::add);

        live.findViewById(R.id.btn_iv_exit).performClick();
        // The cancel choice minimises: one event arrives and the activity keeps running.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ui_cancel);
        waitFor(() -> minimised.size() == 1);
        assertFalse(live.isFinishing());

        live.findViewById(R.id.btn_iv_exit).performClick();
        // The confirm choice leaves: the activity finishes, the server drops the uid from
        // "audience", and the host sees onAudienceExit.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ui_confirm);
        waitFor(live::isFinishing);
        assertFalse(((List<?>) server.live(6).get("audience")).contains(me));
        waitFor(() -> events.contains("onAudienceExit " + me));
    }

    @Test
    public void chatMessagesGoBothWaysAfterLoggingOutAndInAgain() throws Exception {
        // The user signs in, the home screen is closed, and the user signs in again, so chat is
        // checked on a second IM login.
        signInWithIm("13800000404");
        closeHome();
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        int me = signInWithIm("13800000404");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_tv_xiao_xi).performClick();
        // Sending with an empty field only shows a toast.
        tap(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btn_tv_xiao_xi).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.edit_content)).setText("老师好");
        tap(send, R.id.btn_ok);
        RecyclerView messages = live.findViewById(R.id.rv_message_list);
        // The sent text shows in the app's list, and the host gets it with the sender's uid.
        waitFor(() -> texts(messages).contains("老师好"));
        waitFor(() -> events.contains("onRecvRoomTextMsg 老师好 " + me));

        // The host's text reaches the app's message list too.
        host.sendRoomTextMsg("欢迎来提问", null);
        waitFor(() -> texts(messages).contains("欢迎来提问"));
    }
}
