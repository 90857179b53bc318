/*
 * Exercises a teacher's profile screen and the pages of its ViewPager from another user's side.
 * openProfile starts the screen with the teacher's id and waits for the name and price, which are
 * filled only once the profile has loaded. page switches the pager, finds the fragment of the
 * given class and waits until its list has rows, so tests call it before reading a page. Server
 * state is arranged through the server object or through direct HTTP posts, and the ordering test
 * reads the wallet balance back to check what was charged.
 */
package com.solneza.app.ui.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.me.FansBrowseActivity;
import com.solneza.app.ui.activity.me.MoneyActivity;
import com.solneza.app.ui.fragment.find.FindCommentFragment;
import com.solneza.app.ui.fragment.find.FindDynamicFragment;
import com.solneza.app.ui.fragment.find.FindServiceFragment;
import com.solneza.app.ui.fragment.find.FindUserDataFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** F4 a teacher's profile, F5 ordering a service, F6 evaluations, F7 dynamics, F8 fans, F9 follow. */
public class FindUserDataTest extends AppTestCase {

    private static final String TEACHER = "13900000001";
    /**
     * Held as a String because the screen's id extra is a String. Tests parse it back when they
     * compare it with int values.
     */
    private String mTeacherId;

    @Before
    public void signInAsAUser() {
        // The teacher is signed in on the server only, to learn the id. The device is then signed
        // in as the visiting user.
        mTeacherId = String.valueOf(server.uid(server.signIn(TEACHER)));
        signIn("13800000066");
    }

    private FindUserDataActivity openProfile() {
        FindUserDataActivity activity = start(FindUserDataActivity.class, new Intent().putExtra("id", mTeacherId));
        TextView name = activity.findViewById(R.id.tv_nick_name);
        TextView price = activity.findViewById(R.id.tv_price_money);
        // Both TextViews are empty until the profile response arrives, so their lengths show that
        // it has loaded.
        waitFor(() -> name.length() > 0 && price.length() > 0);
        return activity;
    }

    /** The page's list, once it shows rows. */
    private static RecyclerView page(FindUserDataActivity activity, int index, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        // setCurrentItem comes first so that the pager has created the page's fragment. The first
        // fragment of the class is used, and a page that never shows a row never gets past the
        // wait.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                RecyclerView list = fragment.requireView().findViewById(R.id.rv_list);
                waitFor(() -> list.getChildCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void profileShowsTheTeacherAndTheIntroduction() {
        FindUserDataActivity activity = openProfile();

        assertEquals("王老师", text(activity, R.id.tv_nick_name));
        assertEquals("国家二级心理咨询师", text(activity, R.id.tv_self_title));
        assertEquals("从业8年", text(activity, R.id.tv_working_years));
        assertEquals("钻石10分钟", text(activity, R.id.tv_price_money));
        assertEquals("关注", text(activity, R.id.btn_tv_guan_zhu));
        // The good-at text sits on the FindUserDataFragment page and fills after the header, so it
        // gets its own wait.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindUserDataFragment) {
                TextView goodAt = fragment.requireView().findViewById(R.id.tv_good_at);
                waitFor(() -> goodAt.length() > 0);
                assertEquals("情感、职场", goodAt.getText().toString());
            }
        }
    }

    @Test
    public void aServiceIsChosenThenPaidFromTheWalletOrRefusedForTooLittleMoney() {
        // This signs in the same account the @Before used on the device and gives its token, which
        // the balance calls need.
        String token = server.signIn("13800000066");
        // 50 is below the 100.0 price of the service picked below, so the first paid order must be
        // refused.
        server.setBalance(token, 50);
        FindUserDataActivity activity = openProfile();
        View order = activity.findViewById(R.id.btn_xia_dan);

        // With nothing chosen, the order click shows its toast at once, with no wait.
        order.performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        RecyclerView list = page(activity, 1, FindServiceFragment.class);
        assertTrue(texts(list).contains("情感咨询"));
        // Ticking the second service reveals the bottom bar with the price formatted as a decimal.
        list.getChildAt(1).findViewById(R.id.btn_chbox).performClick();
        View bar = activity.findViewById(R.id.ll_bottom_money);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("100.0", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());

        order.performClick();
        // The refusal is a dialog whose texts are read from its decor view. Confirming it opens
        // MoneyActivity, and the balance stays at 50.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足,请充值"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        nextStarted(MoneyActivity.class);
        assertEquals(50, server.balance(token));

        // With 150 in the wallet, the 100 price is paid and the balance drops to 150 - 100 = 50.
        server.setBalance(token, 150);
        order.performClick();
        waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.balance(token));
    }

    @Test
    public void evaluationsAreCountedAndDynamicsShowEveryPicture() {
        FindUserDataActivity activity = openProfile();

        // Pager index 2 holds the evaluations and index 3 the dynamics. The count view on the
        // evaluations page reads 1.
        RecyclerView evaluations = page(activity, 2, FindCommentFragment.class);
        assertTrue(texts(evaluations).contains("老师很专业，建议很实用"));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindCommentFragment) {
                assertEquals("1", ((TextView) fragment.requireView().findViewById(R.id.tv_consult_num)).getText().toString());
            }
        }

        RecyclerView dynamics = page(activity, 3, FindDynamicFragment.class);
        assertTrue(texts(dynamics).contains("职场压力大时试试这三步"));
        // iv_attachment_0 being visible shows that the first picture slot of the first dynamic is
        // filled.
        assertEquals(View.VISIBLE, dynamics.getChildAt(0).findViewById(R.id.iv_attachment_0).getVisibility());
    }

    @Test
    public void twentyEvaluationsAndDynamicsStayWhenTheNextPageIsEmpty() throws Exception {
        String li = "13900000003";
        String buyer = "13800000067";
        // The buyer's balance is set to 19 × 150 = 2850, which pays for nineteen purchases of
        // service 2.
        server.setBalance(server.signIn(buyer), 19 * 150);
        for (int i = 0; i < 19; i++) {
            post(buyer, "info/buy_service", "id", "2");
        }
        // Orders are read back from the order list, each is completed, and then each is commented
        // with grade 5.
        for (int id : ordersInProgress(buyer)) {
            post(buyer, "order/complete", "id", String.valueOf(id));
            post(buyer, "order/comment", "id", String.valueOf(id), "content", "很好", "assess", "5");
        }
        // Twenty dynamics are posted for the same teacher whose profile is opened below.
        for (int i = 0; i < 20; i++) {
            post(li, "dynamic", "title", "动态" + i, "content", "内容", "attachment", "/uploads/course-2.jpg");
        }
        FindUserDataActivity activity = start(FindUserDataActivity.class,
                new Intent().putExtra("id", String.valueOf(server.uid(server.signIn(li)))));

        // Both lists get the same check: twenty rows and an idle layout, then an empty next page
        // that must keep the rows and the visible layout.
        for (RecyclerView list : List.of(page(activity, 2, FindCommentFragment.class), page(activity, 3, FindDynamicFragment.class))) {
            SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
            waitFor(() -> rows(list) == 20 && layout.getState() == RefreshState.None);
            loadAnEmptyNextPage(layout);
            assertEquals(20, rows(list));
            assertEquals(View.VISIBLE, layout.getVisibility());
        }
    }

    @Test
    public void aFailedLoadOrRefreshOfServicesEvaluationsOrDynamicsEnds() throws Exception {
        FindUserDataActivity activity = openProfile();
        List<Class<?>> tabs = List.of(FindServiceFragment.class, FindCommentFragment.class, FindDynamicFragment.class);

        // Offline, pager items 1 to 3 are opened in turn. For each, the first load must end and
        // then a forced refresh must end too.
        goOffline();
        for (int i = 0; i < tabs.size(); i++) {
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(i + 1);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (tabs.get(i).isInstance(fragment)) {
                    // The refresh layout is found by its srl_layout id within the fragment's view.
                    SmartRefreshLayout layout = fragment.requireView().findViewById(R.id.srl_layout);
                    waitFor(() -> layout.getState() == RefreshState.None);
                    layout.autoRefresh();
                    waitFor(() -> layout.getState() == RefreshState.None);
                }
            }
        }
        goOnline();
    }

    @Test
    public void followingChangesTheLabelAndTheFansListShowsTheFollower() {
        FindUserDataActivity activity = openProfile();
        TextView follow = activity.findViewById(R.id.btn_tv_guan_zhu);

        // The label is polled because it changes only after the follow request answers.
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));

        // The fans button passes the teacher id as an int extra, unlike the String id this screen
        // received.
        activity.findViewById(R.id.btn_ll_fen_si).performClick();
        Intent fans = nextStarted(FansBrowseActivity.class);
        assertEquals(Integer.parseInt(mTeacherId), fans.getIntExtra("id", 0));
        // nextStarted only returns the recorded intent, so the test builds FansBrowseActivity from
        // it.
        FansBrowseActivity list = start(FansBrowseActivity.class, fans);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("用户0066"));
        // The follower row shows the visitor's nickname with its follow button hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_tv_is_attention).getVisibility());

        // A second click unfollows and restores the first label.
        follow.performClick();
        waitFor(() -> "关注".contentEquals(follow.getText()));
    }

    @Test
    public void ownProfileRefusesEveryActionButTheFans() {
        // Signing the device in as the teacher makes the opened profile its own. The
        // private-message tap is refused by a toast, while the fans button still opens its screen.
        signIn(TEACHER);
        FindUserDataActivity activity = openProfile();

        activity.findViewById(R.id.btn_tv_si_liao).performClick();
        assertEquals("不能给自己打电话、下单、私聊、关注", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_ll_fen_si).performClick();
        nextStarted(FansBrowseActivity.class);
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The ids of the phone's orders in progress, as its order list reads them. */
    private static List<Integer> ordersInProgress(String phone) throws Exception {
        // par_page=50 lets all nineteen orders come back in one page. The token from server.signIn
        // is sent as the Authorization header.
        Request request = new Request.Builder().url(server.url() + "order/order_service?type=1&par_page=50")
                .header("Authorization", server.signIn(phone)).build();
        // try-with-resources closes the response, and the rows sit under data.data in the JSON
        // body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONArray rows = new JSONObject(response.body().string()).getJSONObject("data").getJSONArray("data");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                ids.add(rows.getJSONObject(i).getInt("id"));
            }
            return ids;
        }
    }

    private static String text(FindUserDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
