/*
 * Handles the SMS code step and the login chain that follows it. On creation a code is requested
 * for the phone number passed as "Parameter", except in debug builds. When all digits are entered,
 * httpLogin runs, and the calls then go strictly in sequence, each started from the previous
 * success callback: login, save the user and set the auth header, fetch an IM signature, log into
 * TRTCCalling, then log into TRTCVoiceRoom. Only after the last one succeeds does it open
 * FillDataActivity for new users or HomeActivity otherwise, and close SplashActivity. A failure at
 * any step stops the chain and leaves the user on this screen.
 */
package com.solneza.app.ui.activity.login;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.wynsbin.vciv.VerificationCodeInputView;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomCallback;
import com.solneza.app.request.login.ImSignApi;
import com.solneza.app.request.login.LoginApi;
import com.solneza.app.request.login.SendSmsApi;
import com.solneza.app.response.live.ImSignBean;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.SplashActivity;
import com.solneza.app.ui.activity.home.HomeActivity;

/**
 *    desc   : 输入验证码
 */
public class InputCodeActivity extends AppActivity {
    
    // 腾讯云 SDKAppID
    private static final int SDK_APP_ID = 0;
    
    /**
     * Code input widget. It calls onComplete only once the full code has been typed.
     */
    private VerificationCodeInputView mEditCode;
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_input_code;
    }
    
    @Override
    protected void initView() {
        mEditCode = findViewById(R.id.edit_code);
        mEditCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                // The login starts as soon as the last digit is entered, with no separate submit
                // button.
                httpLogin(code);
            }
    
            @Override
            public void onInput() {                
            }
        });
    }
    
    @Override
    protected void initData() {
        // Debug builds skip sending the SMS, so the code must come from elsewhere when testing.
        if (!AppUtils.isAppDebug()) {
            httpCode();
        }
    }
    
    /**
     * 获取验证码
     */
    private void httpCode() {
        SendSmsApi api = new SendSmsApi();
        // "Parameter" is the phone number that LoginActivity put in the start bundle. It also
        // serves as the login username.
        api.setPhone(getString("Parameter"));
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                });
    }
    
    /**
     * 注册接口
     */
    private void httpLogin(String code) {
        LoginApi loginApi = new LoginApi();
        loginApi.setUsername(getString("Parameter"));
        loginApi.setV_code(code);
        EasyHttp.post(this)
                .api(loginApi)
                .request(new HttpCallback<HttpData<LoginBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        super.onSucceed(result);
                        //重置全局请求头
                        LoginBean data = result.getData();
                        SPStaticUtils.put("UserBean", GsonUtils.toJson(data));
                        // The global header is the token type and token joined directly, with no
                        // separator added here. It is set before httpSig so that the signature
                        // request carries it.
                        EasyConfig.getInstance().addHeader("Authorization", data.getTokenType() + data.getAccessToken());
                        // The IM signature is fetched only after the Authorization header is in
                        // place.
                        httpSig(data);
                    }
                });
    }
    
    /**
     * 获取Sign
     */
    private void httpSig(LoginBean data) {
        ImSignApi signApi = new ImSignApi();
        EasyHttp.get(this)
                .api(signApi)
                .request(new HttpCallback<HttpData<ImSignBean>>(this) {
                    
                    @Override
                    public void onSucceed(HttpData<ImSignBean> result) {
                        super.onSucceed(result);
                        ImSignBean imSignBean = result.getData();                        
                        // The same uid and signature are used for both the call SDK and the
                        // voice-room SDK logins.
                        loginIM(data,imSignBean.getSign());
                    }
                    
                });
    }
    
    /**
     * 腾讯登陆IM
     *
     * @param data 数据
     * @param sig  Sig
     */
    private void loginIM(LoginBean data, String sig) {
        TRTCCalling.sharedInstance(this).login(SDK_APP_ID, data.getUid(), sig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.e("腾讯语音登陆失败Code" + code + "msg" + msg);
            }
            
            @Override
            public void onSuccess() {
                LogUtils.d("腾讯语音登陆成功");
                // The voice-room login runs only after the call login succeeds. On an error in the
                // call login, only a log entry is written.
                loginIMW(data,sig);
            }
        });
    }
    
    /**
     * 腾讯登陆语聊直播间
     *
     * @param data 数据
     * @param sig  Sig
     */
    private void loginIMW(LoginBean data, String sig) {
        TRTCVoiceRoom.sharedInstance(this).login(SDK_APP_ID, data.getUid(), sig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Code 0 means success. Any other code is logged, and no screen change happens.
                if (code == 0) {
                    LogUtils.w("腾讯IM登录成功");
                    // An isNew value of 1 sends the user to profile setup. Any other value goes
                    // straight to Home.
                    if (data.getIsNew() == 1) {
                        ActivityUtils.startActivity(FillDataActivity.class);
                    } else {
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                    ActivityUtils.finishActivity(SplashActivity.class);
                } else {
                    LogUtils.e("腾讯IM登录失败:错误代码" + code);
                }
            }
        });
    }
    
}
