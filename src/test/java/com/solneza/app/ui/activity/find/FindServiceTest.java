/*
 * Drives the course-teacher screen and the two-page rankings screen against the shared test
 * server, seen from a signed-in user. Each test starts an activity, acts on it with clicks, and
 * then polls with waitFor until the RecyclerView shows the expected nicknames in order. Most waits
 * also require the list's SmartRefreshLayout to be idle, so the next click always starts from a
 * finished load. The helpers read a list in two ways: names reads the attached child views, and
 * rows reads the adapter's data. Offline tests turn the network off around a single reload, check
 * that the refresh still ends, and then load again online.
 */
package com.solneza.app.ui.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.fragment.find.FindListFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** F2 the teachers of a course, sorted and filtered; F3 the teacher rankings. */
public class FindServiceTest extends AppTestCase {

    /**
     * The uid of one teacher account, which is signed in on the server only. The ranking test
     * compares it with the chat id that the consult button passes.
     */
    private int mWang;

    @Before
    public void signInAsAUser() {
        // server.signIn returns that account's token, and server.uid turns the token into the
        // numeric id. The device is then signed in as a different account, so the screens show
        // another user's view.
        mWang = server.uid(server.signIn("13900000001"));
        signIn("13800000081");
    }

    @Test
    public void aCourseListsItsTeachersWithCountsSortsByPriceAndFiltersBySex() {
        // id 1 selects the course, and the title extra must appear in the title bar checked below.
        Intent extras = new Intent().putExtra("Title", "情感").putExtra("id", "1").putExtra("Url", "/uploads/course-1.jpg");
        FindServiceActivity activity = start(FindServiceActivity.class, extras);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Requiring settled as well as the names means the first load is over, so the price click
        // below starts a fresh load instead of meeting a running one.
        waitFor(() -> names(list).equals(List.of("王老师", "李老师")) && settled(list));

        assertEquals("情感", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("2", text(activity, R.id.tv_zhu_bo));
        assertEquals("4", text(activity, R.id.tv_zi_xun));
        assertEquals("1", text(activity, R.id.btn_tong_hua));
        // The first row carries the title, years, consult count and call label. The second row's
        // call label is GONE, which is the difference the call filter at the end splits on.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("国家二级心理咨询师", "8年经验", "3人咨询", "可通话")));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_is_talk).getVisibility());

        // Each price click flips the order: the first reverses the default order, and the second
        // restores it.
        activity.findViewById(R.id.tv_jia_ge).performClick();
        waitFor(() -> names(list).equals(List.of("李老师", "王老师")) && settled(list));
        activity.findViewById(R.id.tv_jia_ge).performClick();
        waitFor(() -> names(list).equals(List.of("王老师", "李老师")) && settled(list));

        // The filter panel is opened, tv_btn_nu is chosen and confirmed, which leaves one teacher.
        activity.findViewById(R.id.tv_shai_xuan).performClick();
        activity.findViewById(R.id.tv_btn_nu).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> names(list).equals(List.of("李老师")) && settled(list));

        // The avatar click starts FindUserDataActivity with the teacher's id as a String extra. It
        // is parsed and compared with the uid the server gives for that account.
        list.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        String li = nextStarted(FindUserDataActivity.class).getStringExtra("id");
        assertEquals(server.uid(server.signIn("13900000003")), Integer.parseInt(li));

        // 通话 lists the teachers whose calls are on, 文字 the others
        activity.findViewById(R.id.tv_btn_xian_1).performClick();
        // The earlier tv_btn_nu filter produced a list holding only the other teacher, and the
        // result here differs from it.
        activity.findViewById(R.id.tv_btn_tong_hua).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> names(list).equals(List.of("王老师")) && settled(list));
        activity.findViewById(R.id.tv_btn_wen_zi).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        // This last wait skips settled because no click follows it.
        waitFor(() -> names(list).equals(List.of("李老师")));
    }

    @Test
    public void aCourseOfTwentyTeachersKeepsThemWhenTheNextPageIsEmpty() throws Exception {
        // familyTeachers adds teachers to course 4, and the list must then hold exactly twenty
        // rows before paging is tried.
        familyTeachers("138000020", 20);
        FindServiceActivity activity = start(FindServiceActivity.class, new Intent().putExtra("Title", "亲子").putExtra("id", "4"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> rows(list) == 20 && settled(list));

        // A load-more that returns nothing must keep all twenty rows and leave the refresh layout
        // visible.
        loadAnEmptyNextPage((SmartRefreshLayout) list.getParent());
        assertEquals(20, rows(list));
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
    }

    @Test
    public void aFailedRefreshEndsAndTheNextOneLoads() throws Exception {
        FindServiceActivity activity = start(FindServiceActivity.class, new Intent().putExtra("Title", "情感").putExtra("id", "1"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> names(list).equals(List.of("王老师", "李老师")) && settled(list));

        // With the network off, the price click starts a load that fails. Waiting only on settled
        // checks that the failure still returns the layout to None.
        goOffline();
        activity.findViewById(R.id.tv_jia_ge).performClick();
        waitFor(() -> settled(list));
        goOnline();
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        waitFor(() -> names(list).equals(List.of("李老师", "王老师")) && settled(list));
    }

    @Test
    public void rankingsAreWeeklyFirstAndTheMonthRanksTheGoodRate() {
        FindListActivity activity = start(FindListActivity.class, null);
        // The tab bar shows both ranking titles, and each tab is a FindListFragment told apart by
        // its Parameter argument.
        assertTrue(texts(activity.findViewById(R.id.tl_home_tab)).containsAll(List.of("好评榜", "人气榜")));
        View best = page(activity, "best");
        View hot = page(activity, "hot");
        RecyclerView bestList = best.findViewById(R.id.rv_list);
        RecyclerView hotList = hot.findViewById(R.id.rv_list);
        // The good-rate page starts on its default period with one teacher, and the popularity
        // page lists both teachers.
        waitFor(() -> names(bestList).equals(List.of("李老师")) && settled(bestList)
                && names(hotList).equals(List.of("王老师", "李老师")));
        assertEquals("0%", ((TextView) bestList.getChildAt(0).findViewById(R.id.tv_good_rate)).getText().toString());

        // btn_yue_bang reloads the good-rate list with both teachers, becomes selected, and shows
        // 100% and the iv_icon badge on the top row.
        best.findViewById(R.id.btn_yue_bang).performClick();
        waitFor(() -> names(bestList).equals(List.of("王老师", "李老师")));
        assertTrue(best.findViewById(R.id.btn_yue_bang).isSelected());
        assertEquals("100%", ((TextView) bestList.getChildAt(0).findViewById(R.id.tv_good_rate)).getText().toString());
        assertEquals(View.VISIBLE, bestList.getChildAt(0).findViewById(R.id.iv_icon).getVisibility());

        // The consult button of the top popularity row opens ChatActivity with a ChatInfoBean. Its
        // id is the teacher's uid as a String, and its name is the nickname.
        hotList.getChildAt(0).findViewById(R.id.btn_zx).performClick();
        ChatInfoBean chat = (ChatInfoBean) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals(String.valueOf(mWang), chat.getId());
        assertEquals("王老师", chat.getChatName());
    }

    @Test
    public void aFailedRankingRefreshEndsAndTheNextOneLoads() throws Exception {
        FindListActivity activity = start(FindListActivity.class, null);
        View best = page(activity, "best");
        RecyclerView bestList = best.findViewById(R.id.rv_list);
        waitFor(() -> names(bestList).equals(List.of("李老师")) && settled(bestList));

        goOffline();
        // Offline, the btn_ri_bang reload fails and must only end. Then btn_yue_bang loads online.
        best.findViewById(R.id.btn_ri_bang).performClick();
        waitFor(() -> settled(bestList));
        goOnline();
        best.findViewById(R.id.btn_yue_bang).performClick();
        waitFor(() -> names(bestList).equals(List.of("王老师", "李老师")) && settled(bestList));
    }

    /**
     * Returns the root view of the FindListFragment whose Parameter argument equals flag. If none
     * matches, it throws an AssertionError naming the flag.
     */
    private static View page(FindListActivity activity, String flag) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindListFragment && flag.equals(fragment.getArguments().getString("Parameter"))) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no page " + flag);
    }

    /** True once the list's refresh has finished, so that a new one can start. */
    private static boolean settled(RecyclerView list) {
        return ((SmartRefreshLayout) list.getParent()).getState() == RefreshState.None;
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data rather than the child views, so rows scrolled off screen are
        // included.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only child views attached to the RecyclerView are read, so the list holds the visible
        // rows in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_nick_name)).getText().toString());
        }
        return names;
    }

    private static String text(FindServiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
