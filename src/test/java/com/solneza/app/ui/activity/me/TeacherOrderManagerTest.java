/*
 * Robolectric tests of the teacher's order manager, run against the fake server held by
 * AppTestCase. The first test reads both tabs of the view pager and checks rows in each. It checks
 * that an order in progress shows a countdown and opens a chat with its buyer, and that a done
 * order shows its pay time instead. A second test seeds twenty orders and checks that paging and a
 * failed refresh keep them. A third checks that a user who is not a teacher gets a refusal toast.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.base.FragmentPagerAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** ME16 a teacher's orders in progress and done. */
public class TeacherOrderManagerTest extends AppTestCase {

    @Test
    public void ordersInProgressCountDownAndChatWithTheBuyerAndDoneOnesShowThePayTime() {
        signIn("13900000001");
        TeacherOrderManagerActivity activity = start(TeacherOrderManagerActivity.class, null);
        assertTrue(texts(activity.findViewById(R.id.tab_layout)).containsAll(List.of("进行中", "已完成")));
        RecyclerView proceed = list(activity, 0);
        RecyclerView complete = list(activity, 1);
        // Both pages are filled asynchronously, so the test waits until each list has laid out its
        // two rows.
        waitFor(() -> proceed.getChildCount() == 2 && complete.getChildCount() == 2);

        View row = proceed.getChildAt(0);
        assertTrue(texts(row).containsAll(List.of("用户0002", "情感咨询", "100钻石每分钟")));
        // The pattern fixes the hour at 47 and accepts any minute from 20 to 39, so only the first
        // digits of the countdown are pinned.
        assertTrue(((TextView) row.findViewById(R.id.tv_count_down_time)).getText().toString().matches("47:[23]\\d:\\d\\d"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_pay_time).getVisibility());
        row.findViewById(R.id.btn_ll_xiao_xi).performClick();
        // The click does not launch ChatActivity under Robolectric; nextStarted reads the recorded
        // intent and its serialized ChatInfoBean.
        ChatInfoBean chat = (ChatInfoBean) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        // The chat id must equal the buyer's uid, which the fake server gives for the buyer's
        // phone number.
        assertEquals(String.valueOf(server.uid(server.signIn("13800000002"))), chat.getId());

        View done = complete.getChildAt(0);
        assertTrue(texts(done).contains("用户0003"));
        assertTrue(((TextView) done.findViewById(R.id.tv_pay_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Done orders hide the message button, the reverse of the pay-time visibility in the
        // in-progress row.
        assertEquals(View.GONE, done.findViewById(R.id.btn_ll_xiao_xi).getVisibility());
    }

    @Test
    public void twentyOrdersStayAfterAnEmptyNextPageAndAFailedRefresh() throws Exception {
        String buyer = "13800000241";
        // A balance of 3000 has to cover all twenty purchases of service 2, or the list would hold
        // fewer than the twenty orders waited for below.
        server.setBalance(server.signIn(buyer), 3000);
        for (int i = 0; i < 20; i++) {
            post(buyer, "info/buy_service", "id", "2");
        }
        signIn("13900000003");
        TeacherOrderManagerActivity activity = start(TeacherOrderManagerActivity.class, null);
        RecyclerView proceed = list(activity, 0);
        // The order list's direct parent is the SmartRefreshLayout that drives its paging.
        SmartRefreshLayout refresh = (SmartRefreshLayout) proceed.getParent();
        // Waiting for RefreshState.None as well as the item count ensures the first load has
        // finished before the next step starts paging.
        waitFor(() -> proceed.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        loadAnEmptyPageThenFailARefresh(refresh);
        assertEquals(20, proceed.getAdapter().getItemCount());
        // The empty-state text would appear in the refresh layout's parent, so its absence shows
        // that the failed refresh did not replace the rows.
        assertFalse(texts((View) refresh.getParent()).contains("暂无数据"));
    }

    @Test
    public void aUserWhoIsNoTeacherIsRefused() {
        signIn("13800000084");
        start(TeacherOrderManagerActivity.class, null);
        // The refusal only shows as a toast, so the test polls the latest toast text.
        waitFor(() -> "您还不是老师".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Position 0 is the in-progress tab and 1 the done tab. getView() is only non-null once the
     * pager has created that fragment's view, so this is called after the activity has started.
     */
    private static RecyclerView list(TeacherOrderManagerActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View page = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(position).getView();
        return page.findViewById(R.id.rv_list);
    }
}
