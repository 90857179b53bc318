/*
 * Runs a Robolectric test of rewarding a teacher from a chat, paid from the user's balance on the
 * fake server: a preset or typed amount is deducted, with confirm ignored when nothing is chosen
 * and refused when the balance is too low.
 */
package com.solneza.app.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** M3 reward a teacher from a chat, paid from the wallet. */
public class PlayTourTest extends AppTestCase {

    @Test
    public void aPresetOrTypedAmountIsPaidFromTheWalletUntilItRunsShort() {
        // The fake server's signIn returns a value that uid() turns into the user id used as the
        // chat peer.
        String teacher = server.signIn("13900000041");
        String me = server.signIn("13800000041");
        server.setBalance(me, 150);
        signIn("13800000041");
        ChatInfoBean chat = new ChatInfoBean();
        chat.setType(1);
        chat.setChatName("用户0041");
        chat.setId(String.valueOf(server.uid(teacher)));
        PlayTourActivity activity = start(PlayTourActivity.class, new Intent().putExtra("chatInfo", chat));
        TextView balance = activity.findViewById(R.id.tv_balance);
        waitFor(() -> "150".equals(balance.getText().toString()));
        assertEquals("用户0041", ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());

        View ok = activity.findViewById(R.id.btn_ok);
        ok.performClick();
        // With no amount chosen, confirm leaves the balance untouched.
        assertEquals(150, server.balance(me));

        View preset = activity.findViewById(R.id.btn_pay_money_2);
        // The preset costs 100 here, since paying it takes the balance from 150 to 50.
        preset.performClick();
        assertTrue(preset.isSelected());
        ok.performClick();
        waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.balance(me));

        ok.performClick();
        // A second 100 is more than the 50 left, so the reward is refused and nothing is deducted.
        waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.balance(me));

        ((EditText) activity.findViewById(R.id.edit_money)).setText("30");
        // Typing an amount clears the preset selection, so the typed 30 is paid.
        assertFalse(preset.isSelected());
        ok.performClick();
        // 50 minus 30 leaves 20.
        waitFor(() -> server.balance(me) == 20);
    }
}
