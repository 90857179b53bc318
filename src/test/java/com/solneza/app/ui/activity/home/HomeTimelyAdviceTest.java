/*
 * Robolectric tests of the instant-advice teacher screen, run against the test server after a
 * sign-in. Each test starts the activity and waits for its five tabs, then reaches each ViewPager
 * page through page, which waits until that position's fragment has built its view. The first test
 * checks the hot tab, a course tab whose row opens the teacher's profile, an empty course tab, and
 * a full page that survives an empty load-more. The second test recreates the activity and checks
 * that the restored page 3 fragment still lists only its own course.
 */
package com.solneza.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.response.home.TeachListBean;
import com.solneza.app.widget.StatusLayout;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.base.FragmentPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** H6 teachers for instant advice, hot first, then by course. */
public class HomeTimelyAdviceTest extends AppTestCase {

    @Test
    public void hotListsEveryTeacherAndACourseTabOnlyItsOwn() throws Exception {
        signIn("13800000083");
        HomeTimelyAdviceActivity activity = start(HomeTimelyAdviceActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.tl_tab);
        // The tabs arrive asynchronously, so the test polls until all five exist before it reads
        // their labels.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals(List.of("热门", "情感", "婚恋", "职场", "亲子"), texts(tabs));

        RecyclerView hot = page(activity, 0).findViewById(R.id.rv_list);
        // getChildCount counts laid-out rows, so exactly 2 means the hot tab shows both teachers,
        // with 王老师 first and 李老师 second.
        waitFor(() -> hot.getChildCount() == 2);
        assertTrue(texts(hot.getChildAt(0)).containsAll(List.of("王老师", "国家二级心理咨询师", "服务4次 · 好评5星")));
        assertTrue(texts(hot.getChildAt(1)).contains("李老师"));

        // Tab 3 holds one teacher, so a single row shows that this course lists only its own
        // teacher and not the hot list of two.
        tabs.getTabAt(3).select();
        RecyclerView work = page(activity, 3).findViewById(R.id.rv_list);
        waitFor(() -> work.getChildCount() == 1);
        assertEquals("王老师", ((TextView) work.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        work.getChildAt(0).performClick();
        // The row click starts the profile with the teacher's uid as a String extra, so it is
        // parsed before it is compared with the uid of the teacher's phone.
        String id = nextStarted(FindUserDataActivity.class).getStringExtra("id");
        assertEquals(server.uid(server.signIn("13900000001")), Integer.parseInt(id));

        // No teacher is in tab 4's course yet, so its page shows the empty-state text.
        tabs.getTabAt(4).select();
        View family = page(activity, 4);
        waitFor(() -> texts(family).contains("暂无数据"));

        // twenty teachers fill the first page, and the empty page after it keeps them listed
        familyTeachers("138000030", 20);
        // The retry is tapped only after the first load has settled, so the count checked next
        // comes from the retried load.
        SmartRefreshLayout refresh = family.findViewById(R.id.srl_layout);
        waitFor(() -> refresh.getState() == RefreshState.None);
        StatusLayout status = family.findViewById(R.id.sta_layout);
        // The StatusLayout's last child is the view whose click retries, which reloads the page
        // now that twenty teachers exist.
        status.getChildAt(status.getChildCount() - 1).performClick();
        RecyclerView list = family.findViewById(R.id.rv_list);
        // Twenty is one full first page, and state None confirms that the load finished before the
        // next page is requested.
        waitFor(() -> data(list).size() == 20 && refresh.getState() == RefreshState.None);
        // After an empty second page, the list still holds all 20 rows and the refresh layout is
        // still visible, not replaced by the empty state.
        loadAnEmptyNextPage(refresh);
        assertEquals(20, data(list).size());
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsEachPagesCourse() {
        signIn("13800000084");
        ActivityController<HomeTimelyAdviceActivity> controller =
                Robolectric.buildActivity(HomeTimelyAdviceActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 5);
        tabs.getTabAt(3).select();
        waitFor(() -> page(controller.get(), 3) != null);

        // recreate rebuilds the activity, so the restored page is found by the tag its pager
        // adapter gave it, "android:switcher:<pager id>:3", rather than through the new adapter.
        controller.recreate();
        Fragment work = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_home_pager + ":3");
        // One row means the restored fragment still loads course 3, where only 王老师 teaches, rather
        // than the hot list of two.
        waitFor(() -> work.getView() != null && data(work).size() == 1);
        assertEquals("王老师", ((TeachListBean) data(work).get(0)).getNickname());
        // Driving the controller through pause, stop and destroy ends the activity before the next
        // test.
        controller.pause().stop().destroy();
    }

    private static List<?> data(Fragment page) {
        return data((RecyclerView) page.requireView().findViewById(R.id.rv_list));
    }

    /**
     * Reads the adapter's backing list, which counts rows that are not laid out, and fails with
     * ClassCastException if the adapter is not a BaseQuickAdapter.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The root view of the page at this position, once its fragment has made it. */
    private static View page(HomeTimelyAdviceActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vp_home_pager);
        Fragment fragment = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(position);
        // The pager attaches a fragment's view only after its transaction runs, so the view is
        // polled before requireView.
        waitFor(() -> fragment.getView() != null);
        return fragment.requireView();
    }
}
