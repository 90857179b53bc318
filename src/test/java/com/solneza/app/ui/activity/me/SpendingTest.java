/*
 * Seeds one service purchase and one gift for a buyer, then checks the buyer's spending page, the
 * teacher's total income and the teacher's earnings page, reusing MoneyDataRecordTest.list() to
 * reach pages 2 and 3.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;

/** ME5 and ME3 after spending: the payer's 消费记录, the teacher's 收益记录 and 累计收益. */
public class SpendingTest extends AppTestCase {

    @Test
    public void aBoughtServiceAndAGiftAreListedForThePayerAndEarnedByTheTeacher() throws Exception {
        String buyer = "13800000041";
        server.setBalance(server.signIn(buyer), 500);
        assertEquals("操作成功", post(buyer, "info/buy_service", "id", "1"));
        assertEquals("赠送成功", post(buyer, "live/give_gift", "gift_id", "1", "id", "6"));

        signIn(buyer);
        // Page 2 is spending; the gift, bought second, is expected in the first row and the
        // service in the second.
        RecyclerView spent = MoneyDataRecordTest.list(start(MoneyDataRecordActivity.class, null), 2);
        waitFor(() -> spent.getChildCount() == 2);
        assertEquals("礼物 :10", texts(spent.getChildAt(0)).get(0));
        assertEquals("咨询服务 :100", texts(spent.getChildAt(1)).get(0));

        signIn("13900000001");
        TextView income = start(MoneyActivity.class, null).findViewById(R.id.tv_income);
        // The total is read only once the income request has filled it in with 300.
        waitFor(() -> "300".contentEquals(income.getText()));
        RecyclerView earned = MoneyDataRecordTest.list(start(MoneyDataRecordActivity.class, null), 3);
        // Four earnings rows exist in all; at least two must be laid out before the top two, the
        // new gift and service, are read.
        waitFor(() -> earned.getAdapter().getItemCount() == 4 && earned.getChildCount() > 1);
        assertEquals("礼物收益 :10", texts(earned.getChildAt(0)).get(0));
        assertEquals("咨询服务收益 :100", texts(earned.getChildAt(1)).get(0));
    }
}
