/*
 * Robolectric tests of withdrawing money and binding a bank card, run against the fake server. The
 * withdraw screen loads the balance and the bound card, limits the amount typed and submits a
 * request. A fresh activity shows the lowered balance. A user with no card is sent to the bind
 * screen. A bound card is then shown as the withdrawal account and loaded back into the form for
 * editing.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ME6 withdrawing to the bound bank card, ME7 binding one. */
public class WithdrawTest extends AppTestCase {

    @Test
    public void anAmountAboveTheBalanceBecomesTheBalanceAndAWithdrawalLowersIt() {
        signIn("13900000001");
        WithdrawActivity activity = start(WithdrawActivity.class, null);
        TextView available = activity.findViewById(R.id.tv_ke_ti_xian);
        // The balance is loaded asynchronously, so the test waits for text before asserting.
        waitFor(() -> available.length() > 0);
        assertEquals("可提现金额300", available.getText().toString());
        assertEquals("工商银行", text(activity, R.id.tv_bank));
        assertEquals("6222020200001234", text(activity, R.id.tv_account_num));

        EditText money = activity.findViewById(R.id.edit_money);
        View ok = activity.findViewById(R.id.btn_ok);
        // Confirm is disabled while the amount is empty.
        assertFalse(ok.isEnabled());
        money.setText("350");
        // An amount over the balance of 300 is replaced at once by the balance, written as the
        // decimal "300.0".
        assertEquals("300.0", money.getText().toString());
        money.setText("40");
        ok.performClick();
        waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));

        TextView after = start(WithdrawActivity.class, null).findViewById(R.id.tv_ke_ti_xian);
        // A new activity reloads the balance: 300 minus the 40 withdrawn gives 260.
        waitFor(() -> "可提现金额260".equals(after.getText().toString()));
    }

    @Test
    public void withoutABoundCardWithdrawalSendsTheUserToBindOne() {
        signIn("13800000020");
        WithdrawActivity activity = start(WithdrawActivity.class, null);
        // Without a bound card the withdraw screen finishes itself and launches the bind screen.
        waitFor(activity::isFinishing);
        nextStarted(BindBankActivity.class);
    }

    @Test
    public void aBoundCardBecomesTheWithdrawalAccountAndIsLoadedForEditing() {
        signIn("13800000021");
        BindBankActivity bind = start(BindBankActivity.class, null);
        View ok = bind.findViewById(R.id.btn_ok);
        // The fields and their values are parallel arrays, filled in this order.
        int[] fields = {R.id.edit_true_name, R.id.edit_account_num, R.id.edit_bank, R.id.edit_bank_branch, R.id.edit_phone};
        String[] values = {"赵雷", "6228480000009999", "农业银行", "广州天河支行", "13800000021"};
        for (int i = 0; i < fields.length; i++) {
            // Checked before each fill, so confirm stays disabled while any later field in this
            // order is still empty.
            assertFalse(ok.isEnabled());
            ((EditText) bind.findViewById(fields[i])).setText(values[i]);
        }
        assertTrue(ok.isEnabled());
        ok.performClick();
        waitFor(bind::isFinishing);

        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        // A non-empty bank name shows that the newly bound card has loaded.
        waitFor(() -> text(withdraw, R.id.tv_bank).length() > 0);
        assertEquals("6228480000009999", text(withdraw, R.id.tv_account_num));

        // Passing id 1 opens the bind screen on the stored card, and its fields are filled
        // asynchronously from the server.
        BindBankActivity edit = start(BindBankActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> text(edit, R.id.edit_bank_branch).length() > 0);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(edit, fields[i]));
        }
    }

    /**
     * Reads a TextView's text by id; EditText is a TextView, so it also reads form fields.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
