/*
 * Robolectric tests of the wallet and recharge screens against the fake server. The wallet tests
 * wait for the balance text to load. They then check a teacher's figures and the screens its
 * buttons open, and that non-teachers do not see withdrawal. The recharge test picks options and
 * payment channels through the pay helper's dialog. It then checks the orders the server recorded
 * for each choice.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** ME3 the wallet, ME4 recharging it. */
public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsTheTeachersFiguresAndLeadsToRechargeRecordsAndWithdrawal() {
        signIn("13900000001");
        MoneyActivity activity = start(MoneyActivity.class, null);
        TextView balance = activity.findViewById(R.id.tv_balance);
        // The figures are filled after a network load, so a non-empty balance marks the screen as
        // loaded.
        waitFor(() -> balance.length() > 0);

        assertEquals("300", balance.getText().toString());
        assertEquals("190", ((TextView) activity.findViewById(R.id.tv_income)).getText().toString());
        assertEquals("160", ((TextView) activity.findViewById(R.id.tv_recharge)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_tv_ti_xian).getVisibility());

        activity.findViewById(R.id.btn_tv_chong_zhi).performClick();
        // The wallet hands its balance to the recharge page in the "Title" extra.
        assertEquals("300", nextStarted(PayMoneyActivity.class).getStringExtra("Title"));
        activity.findViewById(R.id.btn_shou_yi).performClick();
        nextStarted(MoneyDataRecordActivity.class);
        activity.findViewById(R.id.btn_tv_ti_xian).performClick();
        nextStarted(WithdrawActivity.class);
    }

    @Test
    public void onlyATeacherSeesWithdrawal() {
        signIn("13900000002");
        MoneyActivity activity = start(MoneyActivity.class, null);
        TextView balance = activity.findViewById(R.id.tv_balance);
        waitFor(() -> balance.length() > 0);

        assertEquals("100", balance.getText().toString());
        // A non-teacher's withdraw button is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_tv_ti_xian).getVisibility());
    }

    @Test
    public void rechargeOrdersAnOptionThatAlipayLeavesUnpaidAndWeChatCannotOpen() {
        int uid = signIn("13800000012");
        // The "Title" extra is shown unchanged as the current balance on the recharge page.
        PayMoneyActivity activity = start(PayMoneyActivity.class, new Intent().putExtra("Title", "0"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Four options come from the server; getChildCount() > 0 makes sure rows are laid out
        // before they are read.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        // The second option reads amount 30 in diamonds and a price of ¥30.
        assertEquals(Arrays.asList("30", "钻石", "¥", "30"), texts(list.getChildAt(1)));

        pay(list.getChildAt(1), "支付宝");
        // The Alipay attempt fails in the test environment, but its order is still recorded as
        // unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        pay(list.getChildAt(0), "微信");
        // The WeChat attempt also records an order, so two orders exist after both tries.
        waitFor(() -> server.rechargeOrders().size() == 2);

        List<Map<String, Object>> orders = server.rechargeOrders();
        // The first order is the Alipay one, payment type 2 for 30, still unpaid.
        assertEquals(Arrays.asList(uid, 2, "30", "unpaid"), Arrays.asList(orders.get(0).get("uid"),
                orders.get(0).get("type"), orders.get(0).get("money"), orders.get(0).get("status")));
        // The second order is the first option paid with WeChat, type 1 for 6.
        assertEquals(Arrays.asList(1, "6"), Arrays.asList(orders.get(1).get("type"), orders.get(1).get("money")));
    }

    /**
     * Clicking the option opens a menu dialog of payment channels, and the child whose text equals
     * the channel is clicked. If none matches, nothing is clicked and no order follows.
     */
    private static void pay(View option, String channel) {
        option.performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (channel.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
    }
}
