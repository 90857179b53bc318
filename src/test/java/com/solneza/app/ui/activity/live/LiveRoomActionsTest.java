/*
 * Robolectric tests that drive LiveActivity as one user, while the other party acts from a second
 * TRTCVoiceRoom (host or peer) or through direct server posts. Each test then checks the app's
 * views, the test server's live record and the peer's event strings. Most tests run in the same
 * order: open the host room, sign the app user in to the server and IM, enter the live, then click
 * views and wait for dialogs found by their text. queued and pick combine into the mic flow:
 * queued joins the queue, and pick has the host invite the user and seat them on seat 1.
 */
package com.solneza.app.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.message.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * L10-L16 and L18-L26 in a live room: the mic queue and seats with the paid on-mic time, gifts,
 * the notice, consumption by day, week and month, the background, bans, the audience, the host
 * card and reports.
 */
public class LiveRoomActionsTest extends LiveRoomCase {

    private static boolean any(List<String> events, String prefix) {
        // Matching by prefix is needed because events carry ids or payloads after the method name
        // that the caller cannot know in advance, such as an invitation id.
        return events.stream().anyMatch(event -> event.startsWith(prefix));
    }

    /** The app's user, with that balance, in the teacher's room (live 6), queued for the mic. */
    private LiveActivity queued(String phone, int balance) {
        signInWithIm(phone);
        server.setBalance(server.signIn(phone), balance);
        LiveActivity live = enter("6");
        TextView mic = live.findViewById(R.id.btn_shang_mai);
        // The mic button opens a confirm dialog, and confirming it queues the user. The button
        // text changing to 下麦 shows that the queue request succeeded.
        mic.performClick();
        tap(shown("快来上麦提问,即问即答.让我外你解答疑惑吧"), R.id.tv_ui_confirm);
        waitFor(() -> "下麦".contentEquals(mic.getText()));
        return live;
    }

    /** The teacher's room brings the user onto seat 1, as the teacher's app does on acceptance. */
    private static void pick(TRTCVoiceRoom host, List<String> events, int uid) {
        // The app must accept the PICK_SEAT invitation on its own. pickSeat runs only after the
        // host has seen onInviteeAccepted for that invitation id and uid.
        String invitation = host.sendInvitation("PICK_SEAT", String.valueOf(uid), "抱上麦", null);
        waitFor(() -> events.contains("onInviteeAccepted " + invitation + " " + uid));
        // Seat 1 is used because host puts the teacher on seat 0.
        host.pickSeat(1, String.valueOf(uid), null);
    }

    @Test
    public void anAudienceMemberJoinsTheMicQueueSeesItAndLeavesIt() throws Exception {
        // The events are thrown away here, since the test only needs the room to exist.
        host(6, new ArrayList<>());
        LiveActivity live = queued("13800000501", 100);
        int me = server.uid(server.signIn("13800000501"));
        // The server's live 6 record lists queued uids under "queue".
        assertTrue(((List<?>) server.live(6).get("queue")).contains(me));

        // The queue dialog shows the nickname that signInWithIm builds from the last four phone
        // digits, so 13800000501 appears as 用户0501.
        live.findViewById(R.id.btn_iv_up_number).performClick();
        assertTrue(texts(shown("排麦列表").getWindow().getDecorView()).contains("用户0501"));

        TextView mic = live.findViewById(R.id.btn_shang_mai);
        // Clicking while the button reads 下麦 leaves the queue, so the text returns to 上麦 and the
        // uid drops out of the server queue.
        mic.performClick();
        waitFor(() -> "上麦".contentEquals(mic.getText()));
        assertFalse(((List<?>) server.live(6).get("queue")).contains(me));
    }

    @Test
    public void aGuestBroughtOnTheMicPaysForTheMinuteWhenLeavingIt() throws Exception {
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        LiveActivity live = queued("13800000502", 100);
        int me = server.uid(server.signIn("13800000502"));
        TextView mic = live.findViewById(R.id.btn_shang_mai);
        View seats = live.findViewById(R.id.ll_link_layout);

        pick(host, events, me);
        // After the pick, the button reads 断开 and the seat row is visible, and both are polled
        // because they follow voice-room callbacks.
        waitFor(() -> "断开".contentEquals(mic.getText()) && seats.getVisibility() == View.VISIBLE);
        assertEquals("用户0502", ((TextView) live.findViewById(R.id.tv_user_name)).getText().toString());
        // The server drops the queue entry before its on-mic reply reaches the app; the app has the
        // order to settle on leaving only once it shows that reply.
        waitFor(() -> "上麦成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((List<?>) server.live(6).get("queue")).contains(me));

        // Leaving after less than a minute still costs one minute, so the balance goes from 100 to
        // 90.
        mic.performClick();
        waitFor(() -> server.balance(server.signIn("13800000502")) == 90);
        assertEquals("上麦", mic.getText().toString());
        assertEquals(View.GONE, seats.getVisibility());
        // The host sees the user leave seat 1, with the event carrying the seat index and this
        // uid.
        waitFor(() -> events.contains("onAnchorLeaveSeat 1 " + me));
        // off the mic, the minute's balance check no longer runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Waits until the EasyConfig OkHttp dispatcher has no running calls, so any request that
        // the 61-second advance set off has replied. The next idle then runs its callbacks before
        // the dialog is looked for.
        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // showing returns null because no dialog with that text is up.
        assertEquals(null, showing("连麦时长至少需要5分钟"));
    }

    @Test
    public void whenTheBalanceRunsOutTheGuestIsTakenOffTheMic() throws Exception {
        List<String> events = new ArrayList<>();
        TRTCVoiceRoom host = host(6, events);
        // A balance of 10 equals one minute's charge, as seen in the previous test's drop from 100
        // to 90.
        LiveActivity live = queued("13800000503", 10);
        int me = server.uid(server.signIn("13800000503"));
        TextView mic = live.findViewById(R.id.btn_shang_mai);
        pick(host, events, me);
        // Also waits until the activity reports that no dialog of its own is showing, before the
        // balance changes.
        waitFor(() -> "上麦成功".equals(ShadowToast.getTextOfLatestToast()) && !live.isShowDialog());

        server.setBalance(server.signIn("13800000503"), 0);
        // With the server balance at 0, moving the main looper 61 seconds forward lets the app's
        // per-minute balance check run and find nothing left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Waits for the low-balance warning, after which the app takes the user off seat 1 and the
        // button returns to 上麦.
        shown("您的账户余额不足即将自动下麦，请酌情下麦充值");
        waitFor(() -> events.contains("onAnchorLeaveSeat 1 " + me));
        assertEquals("上麦", mic.getText().toString());
    }

    @Test
    public void theTeacherPicksFromTheQueueMutesTheGuestTurnsTheMicOffAndDisconnects() throws Exception {
        String guestPhone = "13800000504";
        // In this test the app user is the teacher, and the guest acts from a peer room and direct
        // server posts.
        int teacher = signInWithIm(TEACHER);
        List<String> events = new ArrayList<>();
        int guestId = server.uid(server.signIn(guestPhone));
        TRTCVoiceRoom guest = peer(String.valueOf(guestId), events);
        LiveActivity live = enter("6");
        guest.enterRoom(6, null);
        server.setBalance(server.signIn(guestPhone), 100);
        // The guest enters and queues through the server API, and on_queue replies 排麦成功.
        post(guestPhone, "live/come_live", "id", "6");
        assertEquals("排麦成功", post(guestPhone, "live/on_queue", "live_id", "6"));
        RecyclerView queue = live.findViewById(R.id.rv_list_sequence);
        // Each poll moves the main looper 10 seconds forward, so delayed work in the app runs
        // between checks. The loop ends when the queue shows 4 rows and the first entry carries a
        // uid.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return queue.getChildCount() == 4 && live.mSequenceAdapter.getData().get(0).getUid() != null;
        });

        // The fourth row has no user behind it, so clicking it only shows the 用户信息错误 toast.
        queue.getChildAt(3).performClick();
        assertEquals("用户信息错误", ShadowToast.getTextOfLatestToast());
        // Row 0 is the queued guest, and confirming its dialog with btn_ok makes the app send the
        // guest an invitation.
        queue.getChildAt(0).performClick();
        tap(shown("用户0504"), R.id.btn_ok);
        waitFor(() -> any(events, "onReceiveNewInvitation"));
        // Delegate arguments are joined with spaces, so the invitation id is the second word of
        // "onReceiveNewInvitation <id> ...".
        String invitation = events.stream().filter(e -> e.startsWith("onReceiveNewInvitation")).findFirst().get().split(" ")[1];
        // Once the guest accepts, the app seats them on seat 1, which the guest sees as
        // onAnchorEnterSeat 1 with its uid.
        guest.acceptInvitation(invitation, null);
        TextView mic = live.findViewById(R.id.btn_shang_mai);
        waitFor(() -> events.contains("onAnchorEnterSeat 1 " + guestId) && "断开".contentEquals(mic.getText()));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_link_layout).getVisibility());

        // Clicking the seated guest's avatar offers a mute, and confirming it mutes seat 1, which
        // reaches the guest as onSeatMute 1 true.
        live.findViewById(R.id.iv_user_avatar).performClick();
        tap(shown("立即禁言"), R.id.tv_ui_confirm);
        waitFor(() -> events.contains("onSeatMute 1 true"));
        // The teacher's own mic button turns capture off, and the guest sees onUserMicrophoneMute
        // for the teacher's uid with true.
        live.findViewById(R.id.btn_iv_hua_tong).performClick();
        assertEquals("关闭麦克风采集", ShadowToast.getTextOfLatestToast());
        waitFor(() -> events.contains("onUserMicrophoneMute " + teacher + " true"));

        // While the button reads 断开, clicking it takes the guest off seat 1 and the text returns
        // to 上麦.
        mic.performClick();
        waitFor(() -> events.contains("onAnchorLeaveSeat 1 " + guestId) && "上麦".contentEquals(mic.getText()));
        // With nobody on the seat, a second click only shows that toast.
        mic.performClick();
        assertEquals("Are you ok?  No Body!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGiftIsPaidFromTheWalletAndShownToTheRoomUntilTheMoneyRunsShort() throws Exception {
        List<String> events = new ArrayList<>();
        host(6, events);
        String phone = "13800000505";
        signInWithIm(phone);
        // A balance of 15 pays for one flower but not two: the first send leaves 5, so a flower
        // costs 10 here.
        server.setBalance(server.signIn(phone), 15);
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_tv_gift).performClick();
        Dialog gifts = shown("赠送");
        waitFor(() -> texts(gifts.getWindow().getDecorView()).contains("鲜花"));
        ((RecyclerView) gifts.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        // The first gift row, the flower, is selected before the send button is tapped.
        tap(gifts, R.id.btn_zeng_song);
        waitFor(() -> server.balance(server.signIn(phone)) == 5 && !gifts.isShowing());
        // The dialog's balance label shows the remaining 5 with one decimal, as 5.0钻石.
        assertEquals("5.0钻石", ((TextView) gifts.findViewById(R.id.tv_zuan_shi)).getText().toString());
        RecyclerView messages = live.findViewById(R.id.rv_message_list);
        // The room's message list gets a line ending with the gift name and count.
        waitFor(() -> texts(messages).stream().anyMatch(text -> text.endsWith("给主播送了鲜花*1")));
        // The host receives the gift as a custom room message whose event starts with "Gift".
        waitFor(() -> any(events, "onRecvRoomCustomMsg Gift"));

        live.findViewById(R.id.btn_tv_gift).performClick();
        Dialog again = shown("赠送");
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("鲜花"));
        ((RecyclerView) again.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        tap(again, R.id.btn_zeng_song);
        // With 5 left, the second send shows the recharge dialog, and the server balance stays at
        // 5.
        shown("余额不足,请充值");
        assertEquals(5, server.balance(server.signIn(phone)));
    }

    @Test
    public void theAudienceReadsTheNotice() throws Exception {
        host(6, new ArrayList<>());
        // The notice is set on the server by the teacher, and the audience only reads it.
        post(TEACHER, "live/notice/update", "id", "6", "notice", "今晚答疑考试焦虑");
        signInWithIm("13800000506");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_gong_gao).performClick();
        // For the audience the notice button opens a PopupWindow, not a dialog, so it is found
        // through the application shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("今晚答疑考试焦虑"));
    }

    @Test
    public void theTeacherEditsTheNotice() {
        signInWithIm(TEACHER);
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_gong_gao).performClick();
        Dialog input = shown("编辑公告");
        ((EditText) input.findViewById(R.id.et_input_content)).setText("周末停播一次");
        // For the teacher the same button opens an edit dialog, and confirming it saves the text
        // to the live record's "notice".
        tap(input, R.id.tv_ui_confirm);
        waitFor(() -> "周末停播一次".equals(server.live(6).get("notice")));
    }

    @Test
    public void theConsumptionListRanksWhatWasSpentToday() throws Exception {
        host(6, new ArrayList<>());
        String giver = "13800000507";
        server.setBalance(server.signIn(giver), 50);
        post(giver, "live/come_live", "id", "6");
        // The gift is sent through the server by another user, so the app user only views the
        // ranking.
        assertEquals("赠送成功", post(giver, "live/give_gift", "gift_id", "2", "id", "6"));
        signInWithIm("13800000508");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_tv_consume).performClick();
        Dialog ranking = shown("日榜");
        TabLayout tabs = ranking.findViewById(R.id.tab_layout);
        // The ViewPager2's first child is its internal RecyclerView, so each tab's page is the
        // view holder at that tab's position.
        RecyclerView pages = (RecyclerView) ((ViewGroup) ranking.findViewById(R.id.view_pager_2)).getChildAt(0);
        // each period shows its ranking the first time it is picked, 月榜 before 周榜 too
        for (int tab : new int[]{0, 2, 1}) {
            tabs.getTabAt(tab).select();
            // The view holder is null until that page is bound, and the page must show the giver
            // and 20.00.
            waitFor(() -> pages.findViewHolderForAdapterPosition(tab) != null && texts(
                    pages.findViewHolderForAdapterPosition(tab).itemView).containsAll(List.of("用户0507", "20.00")));
        }
    }

    @Test
    public void aDayOfOneFullPageOfSpendersStaysListedWhenLoadingMoreFindsNoOne() throws Exception {
        // Live 3 is opened on the server first, so it can take entries and gifts.
        post(TEACHER, "live/open", "id", "3");
        host(3, new ArrayList<>());
        // i runs from 44 to 63, so 20 givers with phones 13800000544 to 13800000563 fill exactly
        // one page.
        for (int i = 44; i < 64; i++) {
            String giver = "138000005" + i;
            server.setBalance(server.signIn(giver), 10);
            post(giver, "live/come_live", "id", "3");
            assertEquals("赠送成功", post(giver, "live/give_gift", "gift_id", "1", "id", "3"));
        }
        signInWithIm("13800000564");
        LiveActivity live = enter("3");

        live.findViewById(R.id.btn_tv_consume).performClick();
        RecyclerView pages = (RecyclerView) ((ViewGroup) shown("日榜").findViewById(R.id.view_pager_2)).getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null);
        View day = pages.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView list = day.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = day.findViewById(R.id.srl_layout);
        // The first page holds all 20 givers, and the refresh must be idle before more is
        // requested.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        // The empty next page shows the footer text "No More Data" and leaves the 20 rows in
        // place.
        loadAnEmptyNextPage(refresh);
        waitFor(() -> texts(refresh).contains("No More Data"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void theTeachersNewBackgroundReachesTheRoom() throws Exception {
        signInWithIm(TEACHER);
        List<String> events = new ArrayList<>();
        // The peer stands in for an audience member who receives the room's custom messages.
        TRTCVoiceRoom audience = peer(String.valueOf(server.uid(server.signIn("13800000509"))), events);
        LiveActivity live = enter("6");
        audience.enterRoom(6, null);
        // onSeatListChange shows the peer has joined the room before the background changes.
        waitFor(() -> any(events, "onSeatListChange"));

        File picture = File.createTempFile("bg_", ".jpg");
        // Any bytes make a file that can be uploaded.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // upImager uploads the file, and the server's bg_picture stops being empty once the live
        // record takes the new path.
        live.upImager(picture.getPath());
        waitFor(() -> !"".equals(server.live(6).get("bg_picture")));
        String path = (String) server.live(6).get("bg_picture");
        // The peer receives a custom message starting with "BG" that carries the same path, and
        // the app's own live data holds it too.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("onRecvRoomCustomMsg BG") && e.contains(path)));
        assertEquals(path, live.mData.getBgPicture());
    }

    @Test
    public void theTeacherBansAnAudienceMemberWhoThenCannotQueue() throws Exception {
        signInWithIm(TEACHER);
        String phone = "13800000510";
        // The audience member enters through the server only, so no second app is involved.
        post(phone, "live/come_live", "id", "6");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_iv_fang_jian_guan_li).performClick();
        Dialog manager = shown("房间管理");
        RecyclerView audience = manager.findViewById(R.id.rv_list);
        waitFor(() -> texts(audience).contains("用户0510"));
        // The ban button on the first audience row moves the user into the banned list.
        audience.getChildAt(0).findViewById(R.id.btn_ban).performClick();
        RecyclerView banned = manager.findViewById(R.id.rv_ban_list);
        waitFor(() -> texts(banned).contains("用户0510"));
        // A ban also blocks queueing: on_queue replies 您已被禁言.
        assertEquals("您已被禁言", post(phone, "live/on_queue", "live_id", "6"));
    }

    @Test
    public void theOnlineAudienceIsListed() throws Exception {
        host(6, new ArrayList<>());
        // One viewer enters through the server and one through the app, and the list must show
        // both.
        post("13800000511", "live/come_live", "id", "6");
        signInWithIm("13800000512");
        LiveActivity live = enter("6");

        live.findViewById(R.id.btn_ll_guan_zhong).performClick();
        Dialog audience = shown("在线观众");
        waitFor(() -> texts(audience.getWindow().getDecorView()).containsAll(List.of("用户0511", "用户0512")));
    }

    @Test
    public void anAudienceOfOneFullPageStaysListedWhenLoadingMoreFindsNoOne() throws Exception {
        post(TEACHER, "live/open", "id", "1");
        host(1, new ArrayList<>());
        // i runs from 21 to 39, so 19 viewers enter through the server. With the app user
        // 13800000540 that makes 20, one full page.
        for (int i = 21; i < 40; i++) {
            post("138000005" + i, "live/come_live", "id", "1");
        }
        signInWithIm("13800000540");
        LiveActivity live = enter("1");

        live.findViewById(R.id.btn_ll_guan_zhong).performClick();
        Dialog audience = shown("在线观众");
        RecyclerView list = audience.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = audience.findViewById(R.id.srl_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        loadAnEmptyNextPage(refresh);
        waitFor(() -> texts(refresh).contains("No More Data"));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void retryingAnEmptyAudienceListShowsWhoCameSince() throws Exception {
        post(TEACHER, "live/open", "id", "2");
        host(2, new ArrayList<>());
        signInWithIm("13800000541");
        LiveActivity live = enter("2");
        // go_live removes the app user from the live on the server while the screen stays open, so
        // the audience list starts empty.
        post("13800000541", "live/go_live", "id", "2");

        live.findViewById(R.id.btn_ll_guan_zhong).performClick();
        Dialog audience = shown("在线观众");
        waitFor(() -> texts(audience.getWindow().getDecorView()).contains("暂无数据"));
        // A new viewer enters after the empty state shows. Clicking the parent of the status hint
        // retries the load and lists 用户0542.
        post("13800000542", "live/come_live", "id", "2");
        ((View) audience.findViewById(R.id.status_layout_hint).getParent()).performClick();
        waitFor(() -> texts(audience.getWindow().getDecorView()).contains("用户0542"));
    }

    @Test
    public void theAudienceListCanBePulledAgainAfterItFailedToLoad() throws Exception {
        host(6, new ArrayList<>());
        signInWithIm("13800000543");
        LiveActivity live = enter("6");
        // The app is offline before the dialog opens, so its first load fails with the network
        // toast.
        goOffline();

        live.findViewById(R.id.btn_ll_guan_zhong).performClick();
        Dialog audience = shown("在线观众");
        SmartRefreshLayout refresh = audience.findViewById(R.id.srl_layout);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The test waits until the refresh layout is idle after the failure, so the manual
        // autoRefresh starts a new load once the app is online again.
        waitFor(() -> refresh.getState() == RefreshState.None);
        goOnline();
        refresh.autoRefresh();
        waitFor(() -> texts(audience.getWindow().getDecorView()).contains("用户0543"));
    }

    @Test
    public void theHostCardFollowsOpensChatAndProfileAndReports() throws Exception {
        host(6, new ArrayList<>());
        signInWithIm("13800000513");
        LiveActivity live = enter("6");

        live.findViewById(R.id.iv_avatar).performClick();
        Dialog card = shown("王老师");
        // The card shows a follower count of 0 and the follow button before following.
        assertTrue(texts(card.getWindow().getDecorView()).containsAll(List.of("粉丝\n0", "+ 关注")));
        tap(card, R.id.btn_tv_guan_zhu);
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful follow also sets isAttention to 1 in the activity's live data.
        assertEquals(1, (int) live.mData.getIsAttention());
        tap(card, R.id.btn_si_liao);
        nextStarted(ChatActivity.class);
        tap(card, R.id.btn_tv_zhu_ye);
        // The profile button starts FindUserDataActivity with the live's teacherId as "id".
        assertEquals(live.mData.getTeacherId(), nextStarted(FindUserDataActivity.class).getStringExtra("id"));

        // The report button is reached from a newly opened host card.
        live.findViewById(R.id.iv_avatar).performClick();
        tap(shown("王老师"), R.id.btn_tv_ju_bao);
        Dialog report = shown("举报");
        ((EditText) report.findViewById(R.id.et_input_content)).setText("直播内容与主题不符");
        tap(report, R.id.tv_ui_confirm);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the report text in the live record's "reports".
        assertTrue(server.live(6).get("reports").toString().contains("直播内容与主题不符"));
    }
}
