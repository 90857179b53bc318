/*
 * Drives the Find page, the second page of HomeActivity's bottom-navigation pager, after signing
 * in. The first test waits until the evaluation list's header has filled four course entries, a
 * teacher row, two slides, two ranking banners and two evaluations, then checks which clicks start
 * an activity and with what extras. The second test loads the page offline, expects the refresh
 * layout to end up idle and visible, then goes online and refreshes until the two evaluations
 * arrive. Both tests reach views only through the pager adapter's fragment at index 1, so they
 * depend on that page order.
 */
package com.solneza.app.ui.fragment.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.find.FindServiceActivity;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.base.FragmentPagerAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** F1 the Find page: slides, courses, recommended teachers, rankings, evaluations; F10 its shortcuts. */
public class FindFragmentTest extends AppTestCase {

    @Test
    public void theFindPageLoadsEachPartAndItsShortcutsOpenNothing() {
        signIn("13800000311");
        HomeActivity home = start(HomeActivity.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_found);
        // Selecting home_found above comes first, because requireView on the fragment at index 1
        // throws if that page's view has not been made yet.
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        View page = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(1).requireView();
        // This rv_list is the page's evaluation list. The header below has its own rv_list for
        // teachers, which is why that one is looked up inside the header view.
        RecyclerView evaluations = page.findViewById(R.id.rv_list);
        // The header is read only once it exists and the list has rows, since getHeaderLayout can
        // still be null at this point.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) evaluations.getAdapter()).getHeaderLayout() != null
                && evaluations.getChildCount() > 0);
        View head = ((BaseQuickAdapter<?, ?>) evaluations.getAdapter()).getHeaderLayout().getChildAt(0);
        RecyclerView courses = head.findViewById(R.id.rv_gv);
        RecyclerView teachers = head.findViewById(R.id.rv_list);
        Banner<?, ?> slides = head.findViewById(R.id.banner);
        Banner<?, ?> rankings = head.findViewById(R.id.banner_2);
        // The counts come from the fixture: four course categories, two slides, two ranking
        // banners and two evaluations.
        waitFor(() -> courses.getChildCount() == 4 && teachers.getChildCount() > 0
                && slides.getRealCount() == 2 && rankings.getRealCount() == 2
                && ((BaseQuickAdapter<?, ?>) evaluations.getAdapter()).getData().size() == 2);
        assertEquals(List.of("情感", "婚恋", "职场", "亲子"), texts(courses));
        assertTrue(texts(teachers.getChildAt(0)).contains("王老师"));

        // Both shortcut clicks come before the single check, so a start from either one would show
        // up as a non-null peek.
        head.findViewById(R.id.btn_ling_ju_li).performClick();
        head.findViewById(R.id.btn_jinh_xuan_fu_wu).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Child 2 is the third course, 职场. Its intent carries that title and the id "3", one more
        // than the position in this fixture.
        courses.getChildAt(2).performClick();
        Intent course = nextStarted(FindServiceActivity.class);
        assertEquals("职场", course.getStringExtra("Title"));
        assertEquals("3", course.getStringExtra("id"));
        // The consult button in the first teacher row opens a chat whose ChatInfoBean, read back
        // from the chatInfo extra, names the teacher shown in that row.
        teachers.getChildAt(0).findViewById(R.id.btn_zx).performClick();
        ChatInfoBean chat = (ChatInfoBean) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals("王老师", chat.getChatName());
    }

    @Test
    public void aFailedFirstLoadEndsAndAPullLoadsTheEvaluations() throws Exception {
        signIn("13800000312");
        // The network is off before the activity starts, so the page's very first load fails.
        goOffline();
        HomeActivity home = start(HomeActivity.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_found);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        View page = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(1).requireView();
        SmartRefreshLayout layout = page.findViewById(R.id.srl_layout);
        RecyclerView evaluations = page.findViewById(R.id.rv_list);
        // Both conditions are needed, because RefreshState.None alone also holds before any load
        // has begun.
        waitFor(() -> layout.getState() == RefreshState.None && layout.getVisibility() == View.VISIBLE);

        goOnline();
        // autoRefresh starts a refresh in code, as a pull would. The wait needs both the two
        // evaluations and the layout back at None.
        layout.autoRefresh();
        waitFor(() -> ((BaseQuickAdapter<?, ?>) evaluations.getAdapter()).getData().size() == 2
                && layout.getState() == RefreshState.None);
    }
}
