/*
 * Tests what the launcher does after its terms dialog, in Robolectric. Each test opens the splash
 * screen, finds the terms dialog by its title text and presses confirm or cancel. With no saved
 * session, confirm leads to login, and cancel must exit the process with status 0. With a saved
 * session, confirm leads to home, login or the profile form, depending on whether the server can
 * be reached and on the saved is_new flag. savedSession rewrites the session that signIn saved,
 * and waitForAStart polls because these screens start only after a network reply.
 */
package com.solneza.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.login.FillDataActivity;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** S1 the terms dialog at launch; S3 resuming a saved session. */
public class SplashTest extends AppTestCase {

    /** The terms dialog the launcher shows, after checking its title. */
    private static Dialog terms() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith("欢迎下载并使用")));
        return dialog;
    }

    /** Saves the session as a login left it, with this is_new flag. */
    private static int savedSession(String phone, int isNew) {
        int uid = signIn(phone);
        // Reads back the LoginBean that signIn stored under UserBean and saves it again with only
        // isNew changed, keeping the token and uid.
        LoginBean bean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        bean.setIsNew(isNew);
        SPStaticUtils.put("UserBean", GsonUtils.toJson(bean));
        return uid;
    }

    private static void waitForAStart() {
        // Uses peek rather than get, so the intent stays queued for nextStarted to take and check.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void agreeingWithoutASessionOpensLogin() {
        // Clearing preferences removes any UserBean a previous test saved, so the splash screen
        // finds no session.
        SPStaticUtils.clear();
        SplashActivity activity = start(SplashActivity.class, null);
        terms().findViewById(R.id.tv_ui_confirm).performClick();
        nextStarted(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheTermsClosesEveryScreenAndExits() {
        SplashActivity activity = start(SplashActivity.class, null);
        SecurityManager before = System.getSecurityManager();
        // System.exit asks the security manager first, so throwing from checkExit turns the exit
        // into an exception the test can catch, with the status in its message. Every other
        // permission check is allowed, including the later call that restores the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            terms().findViewById(R.id.tv_ui_cancel).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the replacement manager never carries over into later tests,
            // whether or not the click threw.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedSessionLogsInToImAndOpensHome() {
        int uid = savedSession("13800000101", 0);
        SplashActivity activity = start(SplashActivity.class, null);
        terms().findViewById(R.id.tv_ui_confirm).performClick();
        waitForAStart();
        nextStarted(HomeActivity.class);
        // The IM SDK's login user must equal the saved uid, showing the splash screen signed in to
        // IM with the saved session.
        assertEquals(String.valueOf(uid), V2TIMManager.getInstance().getLoginUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedSessionThatCannotSignInOpensLogin() throws Exception {
        savedSession("13800000103", 0);
        // Requests now go to a stopped server, so the saved session cannot be used and the splash
        // screen must fall back to login.
        goOffline();
        SplashActivity activity = start(SplashActivity.class, null);
        terms().findViewById(R.id.tv_ui_confirm).performClick();
        waitForAStart();
        nextStarted(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedSessionOfANewUserOpensTheProfileForm() {
        // With is_new set to 1, the splash screen must open the profile form instead of home.
        savedSession("13800000102", 1);
        start(SplashActivity.class, null);
        terms().findViewById(R.id.tv_ui_confirm).performClick();
        waitForAStart();
        nextStarted(FillDataActivity.class);
    }
}
