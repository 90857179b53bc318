package com.solneza.app;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.request.Request;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.http.EasyConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.app.AppApplication;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.fragment.me.MeFragment;
import com.solneza.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs the app in Robolectric against the API server stand-in, started on a free local port that
 * the Application reads from the host property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer server;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(AppApplication.HOST_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds; requests finish on OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a user in as the app does after login: the Authorization header on every request and
     * the saved LoginBean ("UserBean").
     */
    protected static int signIn(String phone) {
        String token = server.signIn(phone);
        EasyConfig.getInstance().addHeader("Authorization", token);
        LoginBean bean = new LoginBean();
        bean.setUid(String.valueOf(server.uid(token)));
        bean.setAccessToken(token.substring("Bearer ".length()));
        bean.setTokenType("Bearer ");
        SPStaticUtils.put("UserBean", GsonUtils.toJson(bean));
        return server.uid(token);
    }

    /** Starts a screen the way its caller does, with these extras. */
    protected static <A extends Activity> A start(Class<A> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Closes the screens a test started, so none outlives it (process-wide listeners included). */
    @After
    public void destroyStartedScreens() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** The next activity the app started, checked to be of that type. */
    protected static Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new AssertionError(type.getSimpleName() + " is not declared in the manifest");
        }
        return intent;
    }

    /** Closes a home screen, as logging out (ME30) does: its IM, call and voice room sessions end with it. */
    protected static void closeHome() {
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Me tab's view, opened from the bottom bar of a new home screen. */
    protected static View openMe() {
        HomeActivity home = start(HomeActivity.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** True once Glide has put a picture it loaded (not a placeholder or error) into the view or one inside it. */
    protected static boolean pictureLoaded(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pictureLoaded(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return view instanceof ImageView && request instanceof Request && ((Request) request).isComplete()
                && ((ImageView) view).getDrawable() != null;
    }

    /** Sends a request as the user of the phone, as that phone's app does; returns the server's message. */
    protected static String post(String phone, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + path)
                .header("Authorization", server.signIn(phone)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("message");
        }
    }

    /** Makes new teachers of the 亲子 course, whose phones are the prefix and 01, 02…, and passes their applications. */
    protected static void familyTeachers(String phonePrefix, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            String phone = String.format("%s%02d", phonePrefix, i);
            post(phone, "teach", "real_name", "老师" + i, "nick_name", "老师" + i, "sex", "1", "self_title", "亲子顾问",
                    "area_code", "110000,110100,110101", "wx", "wx" + i, "mobile", phone, "good_at", "[\"亲子\"]",
                    "working_years", "3", "certificate_img", "/uploads/course-4.jpg", "self_des", "亲子沟通");
            server.passTeacher(server.uid(server.signIn(phone)));
        }
    }

    /** Sends the app's later requests to a server that has stopped, so each fails as with no network. */
    protected static void goOffline() throws Exception {
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        EasyConfig.getInstance().setServer(gone.url());
    }

    /** Sends the app's later requests to the running server again. */
    protected static void goOnline() {
        EasyConfig.getInstance().setServer(server.url());
    }

    /** Once the list is idle, loads the page after a full one, which comes back empty, and waits for it to end. */
    protected static void loadAnEmptyNextPage(SmartRefreshLayout refresh) {
        waitFor(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        assertNotEquals(RefreshState.None, refresh.getState());
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    /** Loads the page after a full one, which comes back empty, then refreshes with no network. */
    protected static void loadAnEmptyPageThenFailARefresh(SmartRefreshLayout refresh) throws Exception {
        loadAnEmptyNextPage(refresh);
        goOffline();
        refresh.autoRefresh();
        assertNotEquals(RefreshState.None, refresh.getState());
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    /** Every text the view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
