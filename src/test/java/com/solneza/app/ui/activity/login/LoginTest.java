/*
 * Tests phone-number login end to end against the test server. A shared helper opens the login
 * screen, enters a phone, sets the agreement box and asks for a code. The first test follows a new
 * phone through to the profile screen and checks the stored user and the Authorization header. The
 * other tests check that the request is refused without the agreement or with a short number, and
 * that a wrong code is refused.
 */
package com.solneza.app.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyConfig;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.response.login.LoginBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S4 logging in with a phone number and the texted code. */
public class LoginTest extends AppTestCase {

    /**
     * Taps the code button without waiting. Callers check either the started code screen or the
     * toast that refused the request.
     */
    private static LoginActivity loginWith(String phone, boolean agreed) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.btn_chbox)).setChecked(agreed);
        login.findViewById(R.id.btn_code).performClick();
        return login;
    }

    @Test
    public void aNewPhoneLogsInWithTheTextedCodeAndGoesOnToItsProfile() {
        String phone = "13700000001";
        loginWith(phone, true);
        // The intent the login screen started is replayed into a real code screen, so it gets the
        // phone the way the app passes it.
        InputCodeActivity code = start(InputCodeActivity.class, nextStarted(InputCodeActivity.class));
        // The server issues the texted code asynchronously, so it is read only once it exists.
        waitFor(() -> server.smsCode(phone) != null);

        ((EditText) code.findViewById(R.id.edit_code)).setText(server.smsCode(phone));
        // Setting the text alone submits the code, with no button tap, and the wait covers the
        // login request.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(FillDataActivity.class);
        LoginBean saved = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        assertEquals(1, (int) saved.getIsNew());
        // Signing the same phone in on the server yields the token the app holds, so the stored
        // uid and the request header are both compared against it.
        String token = server.signIn(phone);
        assertEquals(server.uid(token), Integer.parseInt(saved.getUid()));
        assertEquals(token, EasyConfig.getInstance().getHeaders().get("Authorization"));
    }

    @Test
    public void theCodeNeedsTheAgreementAndAnElevenDigitPhone() {
        loginWith("13700000002", false);
        assertEquals("请阅读用户协议", ShadowToast.getTextOfLatestToast());
        // The number is ten digits, one short of eleven, and the agreement is accepted so the
        // length rule is what fails.
        loginWith("1370000000", true);
        assertEquals("手机号输入不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = "13700000003";
        InputCodeActivity code = start(InputCodeActivity.class, new Intent().putExtra("Parameter", phone));
        waitFor(() -> server.smsCode(phone) != null);
        // Picks whichever of two fixed strings differs from the real code, so the entry is wrong
        // whatever the server sent.
        String wrong = server.smsCode(phone).equals("0000") ? "1111" : "0000";

        ((EditText) code.findViewById(R.id.edit_code)).setText(wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
