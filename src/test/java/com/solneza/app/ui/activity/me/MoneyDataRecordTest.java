/*
 * Drives MoneyDataRecordActivity, whose ViewPager holds four record pages, and checks the rows
 * each page shows against data held by the test server. A test reaches a page through page(),
 * which selects it in the pager and waits for its fragment view to exist. list() and firstRow()
 * then read the RecyclerView inside that view. Records are created beforehand, either through the
 * app's own EasyHttp calls or directly with post(), and signIn() runs before the activity starts
 * so its requests carry that session. The paging tests rely on pages of 20 rows: a 21st row must
 * arrive on load-more, and an empty next page must leave the 20 rows in place.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.InfoWithdrawalApi;
import com.solneza.base.FragmentPagerAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** ME5 money records: recharge, withdrawal, spending and earnings, paged by 20. */
public class MoneyDataRecordTest extends AppTestCase {

    @Test
    public void eachOfTheFourTabsShowsItsKindOfRecord() {
        signIn("13900000001");
        MoneyDataRecordActivity activity = start(MoneyDataRecordActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab index 3 is the earnings tab; the same indexes 0 to 3 are the page indexes passed to
        // page() and firstRow() below.
        assertEquals("收益记录", tabs.getTabAt(3).getText().toString());

        // Page 0 is recharges; its first row is compared in full: diamonds, method, amount and
        // time, in layout order.
        assertEquals(Arrays.asList("钻石100", "支付宝", "金额100", "2021-07-02 10:00:00"), firstRow(activity, 0));
        // The withdrawals page is expected to be empty for this user, so the test waits for the
        // empty-state text 暂无数据 rather than for a row.
        View withdrawals = page(activity, 1);
        waitFor(() -> texts(withdrawals).contains("暂无数据"));
        assertEquals(Arrays.asList("咨询服务 :30", "购买张老师的情感咨询", "2021-07-03 12:00:00"), firstRow(activity, 2));
        // Only the first text of the earnings row is compared, so the row's other fields are not
        // fixed by this test.
        assertEquals("服务收益 :120", firstRow(activity, 3).get(0));
    }

    @Test
    public void withdrawalRecordsLoadTwentyAtATime() {
        signIn("13900000002");
        // MoneyActivity is started only to own the 21 EasyHttp requests below; the record screen
        // is opened after they have all succeeded.
        MoneyActivity owner = start(MoneyActivity.class, null);
        // An AtomicInteger is needed because both the callback and the waitFor lambda use it, and
        // a plain local int could not be changed from inside them.
        AtomicInteger done = new AtomicInteger();
        // Twenty-one withdrawals of 1 make one more than a page, so the first load shows 20 and
        // load-more must bring the 21st.
        for (int i = 0; i < 21; i++) {
            InfoWithdrawalApi api = new InfoWithdrawalApi();
            api.setMoney("1");
            api.setType("3");
            EasyHttp.post(owner).api(api).request(new HttpCallback<HttpData<Void>>(owner) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    done.incrementAndGet();
                }
            });
        }
        // Only onSucceed counts, so a single failed request keeps the count below 21 and this wait
        // never passes.
        waitFor(() -> done.get() == 21);

        MoneyDataRecordActivity activity = start(MoneyDataRecordActivity.class, null);
        RecyclerView list = list(activity, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // subList(0, 2) keeps just the amount and the account, so later fields such as the time
        // are not compared.
        assertEquals(Arrays.asList("金额：1", "账号6217000010005678"), texts(list.getChildAt(0)).subList(0, 2));

        SmartRefreshLayout refresh = page(activity, 1).findViewById(R.id.srl_layout);
        // autoLoadMore() fires the load-more path as a pull-up would, requesting the second page
        // that holds the 21st row.
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void anEmptyNextPageOfWithdrawalsOrSpendingEndsLoadingAndKeepsTheRows() throws Exception {
        String phone = "13800000093";
        // The balance is raised before any spending so that the 20 withdrawals and 20 purchases
        // below can go through.
        server.setBalance(server.signIn(phone), 3020);
        // A bank account of type 3 is bound first, the same type each withdrawal request below
        // names.
        post(phone, "user/set_account", "account_type", "3", "true_name", "李华", "account_num", "6217000010001234",
                "bank", "建设银行", "bank_branch", "上海浦东支行", "phone", phone);
        // Twenty of each fill exactly one page on both the withdrawals page (1) and the spending
        // page (2), so the next page of each comes back empty.
        for (int i = 0; i < 20; i++) {
            post(phone, "info/withdrawal", "money", "1", "type", "3");
            post(phone, "info/buy_service", "id", "2");
        }
        // The seeding above used post() with the phone, so the app session is set only now, just
        // before the screen starts.
        signIn(phone);
        MoneyDataRecordActivity activity = start(MoneyDataRecordActivity.class, null);
        loadMoreFindsNoMore(activity, 1);
        loadMoreFindsNoMore(activity, 2);
    }

    /**
     * Waits for a full first page on the given tab and asks for the next page, which is empty. The
     * 20 rows must remain and the empty-state text must stay hidden, so an empty second page must
     * neither clear the list nor switch to the empty view.
     */
    private static void loadMoreFindsNoMore(MoneyDataRecordActivity activity, int page) {
        RecyclerView list = list(activity, page);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = page(activity, page).findViewById(R.id.srl_layout);
        loadAnEmptyNextPage(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts(page(activity, page)).contains("暂无数据"));
    }

    /**
     * Reads laid-out child views rather than adapter items, so the page must be on screen, which
     * page() ensures by selecting it before the wait.
     */
    private static java.util.List<String> firstRow(MoneyDataRecordActivity activity, int page) {
        RecyclerView list = list(activity, page);
        waitFor(() -> list.getChildCount() > 0);
        return texts(list.getChildAt(0));
    }

    /**
     * Package-private so SpendingTest can reuse it for the spending page (2) and the earnings page
     * (3).
     */
    static RecyclerView list(MoneyDataRecordActivity activity, int page) {
        return page(activity, page).findViewById(R.id.rv_list);
    }

    /**
     * The page is selected before being read because a ViewPager by default builds fragment views
     * only for the current page and its neighbours, so getView() stays null for a far page until
     * it is selected.
     */
    private static View page(MoneyDataRecordActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.view_Pager);
        pager.setCurrentItem(page);
        waitFor(() -> ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(page).getView() != null);
        return ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(page).getView();
    }
}
