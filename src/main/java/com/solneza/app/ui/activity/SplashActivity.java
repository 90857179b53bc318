/*
 * Startup screen that shows a full-screen splash with a build-type badge and a consent dialog
 * linking to the service agreement and privacy policy. Declining exits the app, and agreeing runs
 * checkLogin, which sends users with no saved "UserBean" entry to LoginActivity. With a saved
 * user, httpSig puts the stored token into a global Authorization header and fetches a sign
 * through ImSignApi. It then passes the sign to loginIM, which logs into TRTCCalling and, on
 * success, loginIMW logs into TRTCVoiceRoom. Each failure opens LoginActivity, full success opens
 * FillDataActivity or HomeActivity depending on getIsNew, and each of these paths finishes this
 * screen.
 */
package com.solneza.app.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.app.AppActivity;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomCallback;
import com.solneza.app.other.AppConfig;
import com.solneza.app.request.login.ImSignApi;
import com.solneza.app.response.live.ImSignBean;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.login.FillDataActivity;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.solneza.app.ui.activity.me.UserAgreementActivity;
import com.solneza.app.ui.dialog.MessageDialog;
import com.solneza.base.BaseDialog;
import com.solneza.widget.view.SlantedTextView;

public final class SplashActivity extends AppActivity {

    // Tencent SDK app id
    private static final int SDK_APP_ID = 0;

    /**
     * Splash animation view; the listener added in initView removes itself at the first animation
     * end.
     */
    private LottieAnimationView mLottieView;
    /**
     * Badge that shows the build type; initData makes it visible only in debug builds.
     */
    private SlantedTextView mDebugView;


    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
        mLottieView = findViewById(R.id.lav_splash_lottie);
        mDebugView = findViewById(R.id.iv_splash_debug);

        // The adapter detaches itself in onAnimationEnd, so it reacts to a single end event and
        // leaves no listener registered on the view afterwards.
        mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLottieView.removeAnimatorListener(this);
            }
        });

        SpannableString userServiceAgreement = new SpannableString("《用户服务协议》");
        SpannableString privacyHint = new SpannableString("《隐私政策》");
        // One color span instance is applied to both link texts, tinting each over its whole
        // length.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#C7B3F9"));
        userServiceAgreement.setSpan(colorSpan, 0, userServiceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyHint.setSpan(colorSpan, 0, privacyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each link opens UserAgreementActivity with a "type" extra: "4" for the service agreement
        // here and "3" for the privacy policy below.
        userServiceAgreement.setSpan(new ClickableSpan() {// 设置点击事件

            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("type", "4");
                ActivityUtils.startActivity(data,UserAgreementActivity.class);
            }
        }, 0, userServiceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyHint.setSpan(new ClickableSpan() {// 设置点击事件
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("type", "3");
                ActivityUtils.startActivity(data,UserAgreementActivity.class);
            }
        }, 0, privacyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle("欢迎下载并使用又见高人");

            // The message view is filled directly so the styled, clickable SpannableStrings can be
            // appended between the plain text parts, each keeping its own spans.
            AppCompatTextView message = builder.findViewById(R.id.tv_message_message);
        message.setText("欢迎使用又见高人App,在你使用时为了更好的保护您的个人信息安全,请您充分了解在登录使用又见高人过程中根据您使用服务的具体功能需要收集您个人信息的情形。在注册App服务前,请认真阅读");
        message.append(userServiceAgreement);
        message.append("及");
        message.append(privacyHint);
        message.append("全部条款。你同意并接受全部条款后开始使用我们的服务");
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans,
            // and both links would do nothing.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setCancel("不同意");
        builder.setConfirm("同意");

        builder.show();
        // Confirm starts the login chain before dismissing the dialog; cancel leaves the whole app
        // through AppUtils.exitApp rather than closing only this screen.
        builder.setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                checkLogin();
                dialog.dismiss();
            }
            @Override
            public void onCancel(BaseDialog dialog) {
                AppUtils.exitApp();
            }
        });


    }

    @Override
    protected void initData() {
        // The badge text is the build type in upper case; in release builds INVISIBLE hides it
        // while keeping its layout space.
        mDebugView.setText(AppConfig.getBuildType().toUpperCase());
        if (AppConfig.isDebug()) {
            mDebugView.setVisibility(View.VISIBLE);
        } else {
            mDebugView.setVisibility(View.INVISIBLE);
        }
    }

    @Permissions("android.permission.MANAGE_EXTERNAL_STORAGE")
    private void checkLogin(){

        // Whether a session exists is decided only by whether a non-empty "UserBean" string is
        // stored; if it is empty or missing, login opens and this screen finishes.
        if (StringUtils.isEmpty(SPStaticUtils.getString("UserBean"))){
            ActivityUtils.startActivity(LoginActivity.class);
            finish();
        } else {
            httpSig();
        }
    }

    private void httpSig() {

        // The stored JSON is parsed back into a LoginBean, and its token type and access token are
        // concatenated directly into an Authorization header. The header is set on the shared
        // EasyConfig, so every later EasyHttp request carries it, not only this one.
        LoginBean data = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        EasyConfig.getInstance().addHeader("Authorization",data.getTokenType()+data.getAccessToken());

        ImSignApi api = new ImSignApi();
        // The sign request is bound to this activity; the returned sign is then used for both
        // realtime logins.
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<ImSignBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ImSignBean> result) {
                        super.onSucceed(result);
                        ImSignBean imSignData = result.getData();
                        // The parsed user from httpSig and the fetched sign are handed to loginIM,
                        // which starts the two SDK logins in sequence.
                        loginIM(data,imSignData.getSign());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed sign request treats the stored session as unusable: login opens
                        // and the splash finishes.
                        super.onFail(e);
                        ActivityUtils.startActivity(LoginActivity.class);
                        finish();
                    }
                });


    }



    /**
     * The voice-room login in loginIMW starts only from this success callback, so the two logins
     * always run in this order. On error the chain stops with a log entry and login opens.
     */
    private void loginIM(final LoginBean model, final String sign){
        // Uses the same SDK_APP_ID, uid and sign that the voice-room login in loginIMW uses next.
        TRTCCalling.sharedInstance(this).login(SDK_APP_ID, model.getUid(), sign, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.e("腾讯语音登陆失败Code"+code+"msg"+msg);
                ActivityUtils.startActivity(LoginActivity.class);
                finish();
            }
            @Override
            public void onSuccess() {
                LogUtils.d("腾讯语音登陆成功");
                loginIMW(model,sign);
            }
        });
    }

    /**
     * Second login, reached only after TRTCCalling succeeded, reusing the same sign. Code 0 opens
     * the next screen; any other code is logged and opens login. Either way this screen finishes.
     */
    private void loginIMW(final LoginBean model, String sign){

        TRTCVoiceRoom.sharedInstance(this).login(SDK_APP_ID, model.getUid(), sign, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 means success; then getIsNew equal to 1 routes to FillDataActivity, and
                // any other value routes to HomeActivity.
                if (code == 0) {
                    LogUtils.w("腾讯IM登录成功");
                    if (model.getIsNew()==1){
                        ActivityUtils.startActivity(FillDataActivity.class);
                    } else {
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                } else {
                    LogUtils.e("腾讯IM登录失败:错误代码" + code);
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                // finish runs after both branches, so the splash never stays beneath the next
                // screen.
                finish();
            }
        });
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 隐藏状态栏和导航栏
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * The back key is ignored here, so the user cannot leave while the agreement dialog or the
     * logins are pending. Every outcome of the logins finishes this screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * If the app is already running, a launcher tap can start another splash on top of the
     * existing task. When this activity is not the task root and its intent is the MAIN/LAUNCHER
     * one, it finishes at once and skips super.initActivity, so the user is returned to the
     * screens already open.
     */
    @Override
    protected void initActivity() {
        // 如果当前 Activity 不是任务的根 Activity，则不需要重新初始化
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        // Only a start as task root, or one that is not from the launcher, reaches the normal
        // initialisation.
        super.initActivity();
    }

    @Deprecated
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
