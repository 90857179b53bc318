/*
 * Changes the account's phone number using an SMS code sent to the new number. InputTextManager
 * links the confirm button to both inputs. A send-code tap requests a code and starts the
 * countdown only if the request succeeds. A successful change opens the login screen and finishes
 * all other activities.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.login.SendSmsApi;
import com.solneza.app.request.me.UserSetPhoneApi;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.solneza.widget.view.CountdownView;
import com.solneza.widget.view.RegexEditText;

public class AmendPhoneActivity extends AppActivity {

    private AppCompatTextView mTvPhone;
    private RegexEditText mEditPhone;
    private AppCompatEditText mEditCode;
    private CountdownView mBtnSendCode;
    private AppCompatButton mBtnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_amend_phone;
    }

    @Override
    protected void initView() {
        mTvPhone = findViewById(R.id.tv_phone);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnSendCode = findViewById(R.id.btn_send_code);
        setOnClickListener(mBtnSendCode, mBtnOk);

        // Registers both fields with InputTextManager, with mBtnOk as the main view it updates as
        // the fields change.
        InputTextManager.with(this)
                .addView(mEditPhone)
                .addView(mEditCode)
                .setMain(mBtnOk)
                .build();
    }

    @Override
    protected void initData() {
        // The current number comes from the "Phone" extra that AccountSettingActivity sends.
        mTvPhone.setText("更换手机号码后,下次可使用新手机登录。当前绑定的手机号码为:" + getString("Phone"));
    }

    @Override
    public void onClick(View view) {

        if (view == mBtnOk) {
            UserSetPhoneApi api = new UserSetPhoneApi();
            api.setPhone(mEditPhone.getText().toString());
            api.setV_code(mEditCode.getText().toString());
            EasyHttp.post(this).api(api)
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            // After the number changes, the user must log in again. The login
                            // screen starts first, then every other activity is finished, which
                            // leaves login alone on the back stack.
                            ActivityUtils.startActivity(LoginActivity.class);
                            ActivityUtils.finishOtherActivities(LoginActivity.class);
                        }
                    });
        }
        if (view == mBtnSendCode) {
            SendSmsApi api = new SendSmsApi();
            // The code goes to the new number typed in mEditPhone.
            api.setPhone(mEditPhone.getText().toString());
            EasyHttp.post(this).api(api)
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            // The countdown starts only once the server has accepted the send
                            // request, so a failed request does not start it.
                            mBtnSendCode.start();
                        }
                    });
        }

    }

}
