/*
 * Covers the settings and account screens: the bindings shown for a signed-in user, what tapping a
 * row starts, changing the login phone with an SMS code, clearing the cache and logging out. Most
 * screens are started directly with start(). nextStarted() checks which activity a tap launched
 * and returns its intent, which can be handed to start() to open that screen. One test goes
 * offline so that the account request fails, and then taps rows before any data exists.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyConfig;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.solneza.widget.layout.SettingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** ME9 account bindings, ME10 changing the phone, ME29 clearing the cache, ME30 logging out. */
public class SettingTest extends AppTestCase {

    @Test
    public void theBindingsShowAndTheBankRowPassesItsFlag() {
        signIn("13800000141");
        start(SettingActivity.class, null).findViewById(R.id.btn_tv_zhang_hao_she_zhi).performClick();
        // The intent the settings row launched is reused, so the account screen starts with
        // whatever extras that row sent.
        AccountSettingActivity activity = start(AccountSettingActivity.class, nextStarted(AccountSettingActivity.class));
        SettingBar phone = activity.findViewById(R.id.btn_tv_phone);
        // The phone row is filled only after the account request returns, so the test waits for a
        // non-empty right text first.
        waitFor(() -> phone.getRightText().length() > 0);
        assertEquals("13800000141", phone.getRightText().toString());
        assertEquals("未绑定", ((SettingBar) activity.findViewById(R.id.btn_tv_bank)).getRightText().toString());

        activity.findViewById(R.id.btn_tv_bank).performClick();
        // With no bank bound, the intent carries id 0; the default of -1 tells an absent extra
        // apart from a real 0.
        assertEquals(0, nextStarted(BindBankActivity.class).getIntExtra("id", -1));
        phone.performClick();
        assertEquals("13800000141", nextStarted(AmendPhoneActivity.class).getStringExtra("Phone"));
    }

    @Test
    public void aRowTappedBeforeTheBindingsLoadOpensNothing() throws Exception {
        signIn("13800000146");
        goOffline();
        AccountSettingActivity activity = start(AccountSettingActivity.class, null);
        // The failure toast marks that the account request has ended with no data; the taps after
        // it must start no activity.
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btn_tv_phone).performClick();
        activity.findViewById(R.id.btn_tv_bank).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theNewPhoneIsCheckedByItsTextedCodeAndBecomesTheLogin() {
        int uid = signIn("13800000142");
        AmendPhoneActivity activity = start(AmendPhoneActivity.class, new Intent().putExtra("Phone", "13800000142"));
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000143");
        activity.findViewById(R.id.btn_send_code).performClick();
        // The test server records the code it sent to the new number; a wrong code is tried first
        // and must be rejected with 验证码错误.
        waitFor(() -> server.smsCode("13800000143") != null);
        EditText code = activity.findViewById(R.id.edit_code);
        code.setText("x");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(server.smsCode("13800000143"));
        activity.findViewById(R.id.btn_ok).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextStarted() can still take it
        // and check that it starts LoginActivity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(LoginActivity.class);
        // Signing in on the server with the new number must give the original uid, so the account
        // itself moved to the new phone.
        assertEquals(uid, server.uid(server.signIn("13800000143")));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        signIn("13800000144");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        // 4096 bytes written to the cache directory make the reported size non-zero, so the row
        // cannot already read 0.0Byte before it is tapped.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity activity = start(SettingActivity.class, null);
        SettingBar cache = activity.findViewById(R.id.btn_tv_qing_chu_huan_cun);
        assertNotEquals("0.0Byte", cache.getRightText().toString());

        cache.performClick();
        waitFor(() -> "0.0Byte".equals(cache.getRightText().toString()));
    }

    @Test
    public void loggingOutOpensLoginWhichForgetsTheSession() {
        signIn("13800000145");
        start(SettingActivity.class, null).findViewById(R.id.btn_tv_tui_chu_deng_lu).performClick();
        // LoginActivity is started with the intent the logout tap sent, and only then are the
        // stored user and the HTTP headers checked.
        start(LoginActivity.class, nextStarted(LoginActivity.class));
        // An empty UserBean and no global EasyHttp headers together mean the session is gone.
        assertEquals("", SPStaticUtils.getString("UserBean"));
        assertTrue(EasyConfig.getInstance().getHeaders().isEmpty());
    }
}
