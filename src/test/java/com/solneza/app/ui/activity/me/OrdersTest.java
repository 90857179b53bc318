/*
 * Exercises the service-order screen, its evaluation form and the consult and call-history lists
 * against data seeded on the test server. UserServiceOrderActivity holds one ServiceOrderFragment
 * per type, and list() finds the one whose "type" argument matches to read its RecyclerView.
 * history() opens AdvisoryOfHistoryClassActivity with a "type" extra and waits for its single
 * seeded row, which row() then returns. Some tests seed their own 20 records with post() before
 * signIn(). Each of those then checks that an empty next page followed by a failed refresh leaves
 * all 20 rows and no empty-state text.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.fragment.me.ServiceOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** ME13 my orders, ME14 confirming one complete, ME15 evaluating one, ME17 consult and call history. */
public class OrdersTest extends AppTestCase {

    @Test
    public void ordersInProgressCountDownAndDoneOnesShowTheirPayTime() {
        signIn("13800000001");
        UserServiceOrderActivity activity = start(UserServiceOrderActivity.class, null);
        // Both tab lists are looked up front; the wait then needs each to have laid out exactly
        // one row before anything is checked.
        RecyclerView proceed = list(activity, ServiceOrderFragment.Type_Proceed);
        RecyclerView complete = list(activity, ServiceOrderFragment.Type_Complete);
        waitFor(() -> proceed.getChildCount() == 1 && complete.getChildCount() == 1);

        assertTrue(texts(activity.findViewById(R.id.tab_layout)).containsAll(List.of("进行中", "已完成")));
        View row = proceed.getChildAt(0);
        assertTrue(texts(row).containsAll(List.of("王老师", "情感咨询", "100钻石每分钟", "完成")));
        TextView countDown = row.findViewById(R.id.tv_count_down_time);
        // The first field of the countdown must be 46 or 47; allowing both values keeps the check
        // passing if a boundary is crossed while the test runs.
        assertTrue(countDown.getText().toString().matches("4[67]:\\d\\d:\\d\\d"));
        String before = countDown.getText().toString();
        // Idling the main looper for two simulated seconds runs the countdown's pending ticks; the
        // text is then read again through the list, so the check sees the view the list now holds
        // for row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, ((TextView) proceed.getChildAt(0).findViewById(R.id.tv_count_down_time)).getText().toString());

        View done = complete.getChildAt(0);
        assertTrue(texts(done).containsAll(List.of("职场规划", "评价")));
        // Done orders show a yyyy-MM-dd HH:mm:ss time in tv_dao_ji_shi instead of a countdown.
        assertTrue(((TextView) done.findViewById(R.id.tv_dao_ji_shi)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void confirmingTheLastOrderInProgressEmptiesTheListAndDoneShowsIt() {
        signIn("13800000002");
        UserServiceOrderActivity activity = start(UserServiceOrderActivity.class, null);
        RecyclerView proceed = list(activity, ServiceOrderFragment.Type_Proceed);
        waitFor(() -> proceed.getChildCount() == 1);

        // The same button id acts as complete on an order in progress and as evaluate on a done
        // one, as aDoneOrderIsEvaluatedWithTextAndStars shows.
        proceed.getChildAt(0).findViewById(R.id.btn_wan_cheng_of_ping_jia).performClick();
        // Two levels up from the list is taken as the page container that shows the empty-state
        // text 暂无数据 once the last order has gone.
        View status = (View) proceed.getParent().getParent();
        waitFor(() -> proceed.getAdapter().getItemCount() == 0 && texts(status).contains("暂无数据"));

        // A second activity is started so the done tab is loaded from the server again rather than
        // depending on the first screen updating itself.
        UserServiceOrderActivity again = start(UserServiceOrderActivity.class, null);
        RecyclerView complete = list(again, ServiceOrderFragment.Type_Complete);
        waitFor(() -> complete.getChildCount() == 1);
        assertTrue(texts(complete.getChildAt(0)).contains("情感咨询"));
    }

    @Test
    public void twentyOrdersStayAfterAnEmptyNextPageAndAFailedRefresh() throws Exception {
        String buyer = "13800000221";
        // The balance is set first so that all 20 purchases of service 2 go through.
        server.setBalance(server.signIn(buyer), 3000);
        for (int i = 0; i < 20; i++) {
            post(buyer, "info/buy_service", "id", "2");
        }
        signIn(buyer);
        UserServiceOrderActivity activity = start(UserServiceOrderActivity.class, null);
        RecyclerView proceed = list(activity, ServiceOrderFragment.Type_Proceed);
        SmartRefreshLayout refresh = (SmartRefreshLayout) proceed.getParent();
        // Waiting also for RefreshState.None makes sure the first load has fully ended before the
        // paging helper starts its own load.
        waitFor(() -> proceed.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        // After an empty next page and then a failed refresh, the list must still hold the 20 rows
        // of the first page.
        loadAnEmptyPageThenFailARefresh(refresh);
        assertEquals(20, proceed.getAdapter().getItemCount());
        assertFalse(texts((View) refresh.getParent()).contains("暂无数据"));
    }

    @Test
    public void aDoneOrderIsEvaluatedWithTextAndStars() {
        signIn("13800000001");
        UserServiceOrderActivity orders = start(UserServiceOrderActivity.class, null);
        RecyclerView complete = list(orders, ServiceOrderFragment.Type_Complete);
        waitFor(() -> complete.getChildCount() == 1);
        // On a done row the shared button opens OrderEvaluateActivity; the order id is read from
        // that intent and the activity is then started with the same id.
        complete.getChildAt(0).findViewById(R.id.btn_wan_cheng_of_ping_jia).performClick();
        int id = nextStarted(OrderEvaluateActivity.class).getIntExtra("id", 0);

        OrderEvaluateActivity activity = start(OrderEvaluateActivity.class, new Intent().putExtra("id", id));
        View ok = activity.findViewById(R.id.btn_ok);
        // The form checks the content first and the score second, so an empty form reports the
        // missing content before the missing score.
        ok.performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_content)).setText("很有帮助");
        ok.performClick();
        assertEquals("请打分", ShadowToast.getTextOfLatestToast());

        // Tapping five stars and then four keeps the later choice, so the score becomes 4 and its
        // label reads 满意.
        activity.findViewById(R.id.btn_xing_5).performClick();
        activity.findViewById(R.id.btn_xing_4).performClick();
        assertEquals("满意", ((TextView) activity.findViewById(R.id.tv_man_yi)).getText().toString());
        ok.performClick();
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server must have stored exactly this content and a score of 4, held as an integer.
        assertEquals(Map.of("content", "很有帮助", "assess", 4), server.orderComment(id));
    }

    @Test
    public void consultRoomShowsCostAndCallHistoryHidesIt() {
        signIn("13800000001");
        // The consult-room list shows duration and cost, while the user's call history below shows
        // the duration but not the cost.
        AdvisoryOfHistoryClassActivity advisory = history(AdvisoryOfHistoryClassActivity.Type_Advisory);
        assertTrue(texts(advisory.getTitleBar()).contains("咨询室"));
        assertTrue(texts(row(advisory)).containsAll(List.of("王老师", "12分钟", "120钻石")));

        AdvisoryOfHistoryClassActivity calls = history(AdvisoryOfHistoryClassActivity.Type_History);
        assertTrue(texts(calls.getTitleBar()).contains("通话历史"));
        assertTrue(texts(row(calls)).contains("5分钟"));
        assertFalse(texts(row(calls)).contains("50钻石"));
    }

    @Test
    public void aTeachersCallHistoryNamesTheCallerAndHidesTheCost() {
        signIn("13900000001");
        AdvisoryOfHistoryClassActivity activity = history(AdvisoryOfHistoryClassActivity.Type_Teacher_History);

        // The whole row is compared as a list string, which fixes the order of the caller, the
        // time and the duration, and rules out any cost text.
        assertEquals("[用户0001, 2021-06-06 21:30:00, 5分钟]", texts(row(activity)).toString());
    }

    @Test
    public void twentyCallsStayAfterAnEmptyNextPageAndAFailedRefresh() throws Exception {
        String user = "13800000231";
        server.setBalance(server.signIn(user), 3000);
        // is_talk is set to 1 for the teacher before the calls are placed; each on_talk and
        // off_talk pair below then adds one call, 20 in all.
        String teacher = String.valueOf(server.uid(server.signIn("13900000003")));
        post("13900000003", "teach/switch", "is_talk", "1");
        String uid = String.valueOf(server.uid(server.signIn(user)));
        for (int i = 0; i < 20; i++) {
            post(user, "chat/on_talk", "user_id", uid, "teacher_id", teacher);
            post(user, "chat/off_talk", "user_id", uid, "teacher_id", teacher);
        }
        signIn(user);
        AdvisoryOfHistoryClassActivity activity = start(AdvisoryOfHistoryClassActivity.class,
                new Intent().putExtra("type", AdvisoryOfHistoryClassActivity.Type_History));
        // This screen has no tabs, so its list, refresh layout and status layout are found
        // directly by id.
        RecyclerView list = activity.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        loadAnEmptyPageThenFailARefresh(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts(activity.findViewById(R.id.sta_layout)).contains("暂无数据"));
    }

    /**
     * Opens the history screen for one type and waits until exactly one row is laid out; each
     * caller's seeded data is expected to give a single row.
     */
    private static AdvisoryOfHistoryClassActivity history(String type) {
        AdvisoryOfHistoryClassActivity activity = start(AdvisoryOfHistoryClassActivity.class,
                new Intent().putExtra("type", type));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 1);
        return activity;
    }

    private static View row(AdvisoryOfHistoryClassActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_list)).getChildAt(0);
    }

    /**
     * Fragments are matched by their "type" argument, not by tab position; if none matches, the
     * test fails with an AssertionError that names the type.
     */
    private static RecyclerView list(UserServiceOrderActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServiceOrderFragment && fragment.getArguments().getInt("type") == type) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no tab of type " + type);
    }
}
