/*
 * Exercises the three pages inside HomeActivity's 首页 tab (关注, 推荐 and 直播), plus the title bar's
 * search button and the floating button for a minimised live room. The tab helper goes from the
 * outer pager's first fragment to its inner pager, switches to a page and waits for that page's
 * view. data and followBorder read adapter rows and a button's stroke colour for the assertions.
 * The tests seed rows by posting as a teacher, switch the network with goOffline and goOnline to
 * make a load fail, and use SmartRefreshLayout states to tell when a refresh or load-more has
 * finished.
 */
package com.solneza.app.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.home.HomeTimelyAdviceActivity;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.base.FragmentPagerAdapter;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * H3 the recommended feed, H4 follows or rankings, H5 the live tab, H7 search, L9 back to a
 * minimised room.
 */
public class HomeTabsTest extends AppTestCase {

    /** The root view of the 首页 tab's page (0 关注, 1 推荐, 2 直播), once made. */
    private static View tab(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Page 0 of the outer pager is the home fragment. Its view holds a second pager with the
        // same id, vp_home_pager, so the inner one must be found from the fragment's view and not
        // from the activity.
        Fragment homeFragment = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(0);
        ViewPager tabs = homeFragment.requireView().findViewById(R.id.vp_home_pager);
        // The page is made current first so the inner pager creates its fragment's view, which the
        // wait below polls for through getView.
        tabs.setCurrentItem(position);
        Fragment fragment = ((FragmentPagerAdapter<?>) tabs.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.requireView();
    }

    private static List<?> data(RecyclerView list) {
        // This suits only lists backed by BaseQuickAdapter. It returns the adapter's data list,
        // which is not the same as the visible rows.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The border colour of the follow button in the feed row at this position. */
    private static int followBorder(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so callers
        // scroll and wait for the holder first.
        View button = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_tv_is_attention);
        // The stroke colour is read by reflection from the background's constant state. This works
        // only when that state's class declares a field named mStrokeColors.
        ColorStateList colors = ReflectionHelpers.getField(button.getBackground().getConstantState(), "mStrokeColors");
        return colors.getDefaultColor();
    }

    /**
     * The h1000dp qualifier makes the screen 1000dp tall for this test only, which changes how
     * many feed rows are laid out without scrolling.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void theFeedShowsItsHeaderAndPagesByTwenty() throws Exception {
        // The value returned here is sent below as the teacher's Authorization header.
        String teacher = server.signIn("13900000001");
        OkHttpClient http = new OkHttpClient();
        // Twenty posts, each with one attachment. The first feed page holds 20 rows, and after a
        // load-more there are 23, so the second page adds 3.
        for (int i = 0; i < 20; i++) {
            FormBody body = new FormBody.Builder().add("title", "第" + i + "篇").add("content", "内容")
                    .add("attachment", "/uploads/seed-1.jpg").build();
            // execute().close() runs each post synchronously and releases its response, so all
            // twenty exist before the app starts.
            http.newCall(new Request.Builder().url(server.url() + "dynamic").header("Authorization", teacher)
                    .post(body).build()).execute().close();
        }
        signIn("13800000301");
        // The user follows the teacher by numeric uid. Later, the teacher's rows show the CCCCCC
        // follow border and other people's rows show FF9125.
        post("13800000301", "dynamic/attention", "id", String.valueOf(server.uid(teacher)));
        HomeActivity home = start(HomeActivity.class, null);
        View feed = tab(home, 1);
        RecyclerView list = feed.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = feed.findViewById(R.id.srl_layout);
        waitFor(() -> data(list).size() == 20 && refresh.getState() == RefreshState.None);
        // Child 0 is the list's header, not a post, which is why post rows start at adapter
        // position 1.
        View header = list.getChildAt(0);
        assertTrue(texts(header).containsAll(List.of("有1位老师正在直播", "焦虑答疑", "王老师", "李老师")));
        assertEquals(1, ((Banner<?, ?>) header.findViewById(R.id.banner)).getRealCount());
        waitFor(() -> pictureLoaded(header.findViewById(R.id.banner)));
        // Position 1 is the first post row, and its first attachment must load as a picture, like
        // the header banner did.
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && pictureLoaded(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_attachment_0)));
        header.findViewById(R.id.btn_ji_shi_zi_xun).performClick();
        nextStarted(HomeTimelyAdviceActivity.class);

        goOffline();
        refresh.autoLoadMore();
        // This check proves that autoLoadMore really began, so the wait that follows cannot pass
        // on the idle state left from before.
        assertNotEquals(RefreshState.None, refresh.getState());
        waitFor(() -> refresh.getState() == RefreshState.None);
        goOnline();
        refresh.autoLoadMore();
        // Back online, the next load-more appends the second page: 20 + 3 = 23 rows.
        waitFor(() -> data(list).size() == 23);

        // rows 1-21 are the followed teacher's, 22 and 23 others'
        list.scrollToPosition(22);
        // Because the header sits at 0, adapter positions equal row numbers: 21 is the last
        // followed row and 22 the first of the others.
        waitFor(() -> list.findViewHolderForAdapterPosition(21) != null && list.findViewHolderForAdapterPosition(22) != null);
        assertEquals(ContextCompat.getColor(home, R.color.CCCCCC), followBorder(list, 21));
        assertEquals(ContextCompat.getColor(home, R.color.FF9125), followBorder(list, 22));

        // The header's new-live button must switch the feed page's parent pager to page 2, the
        // live tab.
        header.findViewById(R.id.btn_new_live).performClick();
        waitFor(() -> ((ViewPager) feed.getParent()).getCurrentItem() == 2);
    }

    @Test
    public void aFailedFeedLoadEndsTheRefreshAndItsLoadingView() throws Exception {
        signIn("13800000306");
        goOffline();
        HomeActivity home = start(HomeActivity.class, null);
        SmartRefreshLayout refresh = tab(home, 1).findViewById(R.id.srl_layout);
        // Both conditions must hold after the failed offline load: the refresh layout is shown and
        // back at None.
        waitFor(() -> refresh.getVisibility() == View.VISIBLE && refresh.getState() == RefreshState.None);
    }

    /**
     * Native graphics mode gives the decoded bitmap real pixels, which the colour check below
     * reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNothingFollowedTheRankingsShowAndAFollowReplacesThem() {
        signIn("13800000302");
        HomeActivity home = start(HomeActivity.class, null);
        View fans = tab(home, 0);
        RecyclerView ranks = fans.findViewById(R.id.rv_list_bottom);
        waitFor(() -> data(ranks).size() == 8);
        // While nothing is followed, ll_top, the block holding the followed list, is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, fans.findViewById(R.id.ll_top).getVisibility());
        ImageView best = ranks.getChildAt(0).findViewById(R.id.iv_icon);
        waitFor(() -> best.getDrawable() != null);
        // the 好评 (orange) title heads the best-rated list
        assertEquals(0xFFFF853B, ((BitmapDrawable) best.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(List.of("王老师", "国家二级心理咨询师", "好评率100%", "关注"), texts(ranks.getChildAt(1)));
        assertEquals("暂无", texts(ranks.getChildAt(3)).get(0));
        assertEquals(List.of("王老师", "国家二级心理咨询师", "咨询人数3", "关注"), texts(ranks.getChildAt(5)));
        // The empty 暂无 slot only toasts 暂无用户. The click on row 4 next must start no activity at
        // all.
        ranks.getChildAt(3).performClick();
        assertEquals("暂无用户", ShadowToast.getTextOfLatestToast());
        ranks.getChildAt(4).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Following the teacher in row 6 gives the followed list its single entry, 李老师, and makes
        // ll_top visible.
        ranks.getChildAt(6).findViewById(R.id.btn_guan_zhu).performClick();
        RecyclerView followed = fans.findViewById(R.id.tv_center_list);
        waitFor(() -> data(followed).size() == 1);
        assertEquals(View.VISIBLE, fans.findViewById(R.id.ll_top).getVisibility());
        assertTrue(texts(followed.getChildAt(0)).contains("李老师"));
        followed.getChildAt(0).performClick();
        // The opened profile's id extra must equal the uid the server reports for the number
        // 13900000003.
        assertEquals(String.valueOf(server.uid(server.signIn("13900000003"))),
                nextStarted(FindUserDataActivity.class).getStringExtra("id"));
    }

    @Test
    public void aLiveRoomOpensAndOneNotOnAirSaysStayTuned() throws Exception {
        signIn("13800000303");
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView lives = tab(home, 2).findViewById(R.id.rv_list);
        // Five rooms in the fixture. Row 0 is the 焦虑答疑 room, and row 1 answers only with the 尽情期待
        // toast.
        waitFor(() -> data(lives).size() == 5);
        assertTrue(texts(lives.getChildAt(0)).contains("焦虑答疑"));
        lives.getChildAt(1).performClick();
        assertEquals("尽情期待", ShadowToast.getTextOfLatestToast());

        // Both permissions are granted before the click on row 0, which then starts LiveActivity
        // with the id extra "6".
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        lives.getChildAt(0).performClick();
        assertEquals("6", nextStarted(LiveActivity.class).getStringExtra("id"));

        // tab is called again only to get the live page's view, since that page is already
        // current.
        SmartRefreshLayout refresh = tab(home, 2).findViewById(R.id.srl_layout);
        waitFor(() -> refresh.getState() == RefreshState.None);
        goOffline();
        refresh.autoRefresh();
        assertNotEquals(RefreshState.None, refresh.getState());
        waitFor(() -> refresh.getState() == RefreshState.None);

        // a full first page, then an empty second one
        goOnline();
        // Fifteen more rooms posted by teacher 13900000001 take the list from 5 to 20 rows, one
        // full first page.
        for (int i = 0; i < 15; i++) {
            post("13900000001", "live", "title", "预告" + i, "start_time", "4102444800000", "price", "0",
                    "thumb", "/uploads/seed-1.jpg", "question", "提问");
        }
        refresh.autoRefresh();
        waitFor(() -> data(lives).size() == 20 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        assertNotEquals(RefreshState.None, refresh.getState());
        waitFor(() -> refresh.getState() == RefreshState.None);
        // The empty second page leaves the count at 20, and isShown confirms the list is still on
        // screen.
        assertEquals(20, data(lives).size());
        assertTrue(lives.isShown());
    }

    @Test
    public void searchOnlyToasts() {
        signIn("13800000304");
        HomeActivity home = start(HomeActivity.class, null);
        tab(home, 1);
        // The search button sits in the activity's title bar, so it is found on home. tab(home, 1)
        // first makes the 推荐 page current.
        home.findViewById(R.id.title_bar_right).performClick();
        assertEquals("点击了搜索", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMinimisedRoomComesBackThroughTheFloatingButton() throws Exception {
        signIn("13800000305");
        HomeActivity home = start(HomeActivity.class, null);
        View fab = home.findViewById(R.id.btn_fab);
        assertEquals(View.GONE, fab.getVisibility());
        // A null payload on the HomeActivity key is enough to make the floating button visible.
        LiveEventBus.get("HomeActivity").post(null);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);

        // Clicking must hide the button again and start LiveActivity with no id extra.
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertFalse(nextStarted(LiveActivity.class).hasExtra("id"));
        // The room started without an id is the one already running, in its own task.
        ActivityInfo room = home.getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LiveActivity.class), 0);
        // The launch mode is read from the manifest through the package manager, since the started
        // intent alone does not show it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, room.launchMode);
    }
}
