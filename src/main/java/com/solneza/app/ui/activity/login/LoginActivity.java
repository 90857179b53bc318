/*
 * Shows the phone-number login screen. Opening it wipes all locally stored data and the global
 * HTTP headers, so each visit starts from a logged-out state. The code button needs the agreement
 * checkbox ticked and an 11-character number. It then passes the number as "Parameter" to
 * InputCodeActivity, which sends the SMS and performs the login. The two agreement links open
 * UserAgreementActivity with different type values.
 */
package com.solneza.app.ui.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyConfig;
import com.solneza.app.R;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.AppActivity;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.ui.activity.me.UserAgreementActivity;
import com.solneza.widget.view.ClearEditText;

/**
 *    desc   : 登录界面
 */
public final class LoginActivity extends AppActivity implements TextView.OnEditorActionListener {
    
    private ClearEditText mEditPhone;
    private AppCompatButton mBtnCode;
    private AppCompatCheckBox mBtnChbox;
    private AppCompatTextView mBtnYueDu;
    private AppCompatTextView mBtnYinSi;
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }
    
    @Override
    protected void initView() {
        mEditPhone = findViewById(R.id.edit_phone);
        mBtnCode = findViewById(R.id.btn_code);
        mBtnChbox = findViewById(R.id.btn_chbox);
        mBtnYueDu = findViewById(R.id.btn_yue_du);
        mBtnYinSi = findViewById(R.id.btn_yin_si);
        
        setOnClickListener(mBtnCode, mBtnChbox, mBtnYueDu, mBtnYinSi);
        
        InputTextManager.with(this)
                .addView(mEditPhone)
                .setMain(mBtnCode)
                .build();
    }
    
    @Override
    protected void initData() {
        // Clears the shared preferences, which also removes the "UserBean" saved by
        // InputCodeActivity, along with internal preference files, internal files and both caches.
        SPStaticUtils.clear();
        CleanUtils.cleanInternalSp();
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanInternalFiles();
        CleanUtils.cleanExternalCache();
        // Removes the Authorization header set at the previous login, so requests made before the
        // next login carry no token.
        EasyConfig.getInstance().getHeaders().clear();
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Done action is handled. Other actions return false so the default
        // handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // This acts like tapping the code button, but only when the button is enabled. Otherwise
        // the action is reported as not consumed.
        if (mBtnCode.isEnabled()) {
            onClick(mBtnCode);
            return true;
        }
        return false;
    }
    
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == mBtnYueDu) {
            Bundle bundle = new Bundle();
            // UserAgreementActivity tells the two documents apart by "type": "4" for this link and
            // "3" for the other.
            bundle.putString("type", "4");
            ActivityUtils.startActivity(bundle, UserAgreementActivity.class);
        }
        if (v == mBtnYinSi) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "3");
            ActivityUtils.startActivity(bundle, UserAgreementActivity.class);
        }
        if (v == mBtnCode) {
            startCode();
        }
    }
    
    /**
     * 获取验证码
     */
    private void startCode() {
        // The agreement checkbox is checked first, so an unticked box shows the agreement toast
        // even if the number is also wrong.
        if (!mBtnChbox.isChecked()) {
            toast(getString(R.string.请阅读用户协议));
            return;
        }
        String phone = mEditPhone.getText().toString();
        // Only the length is checked. For example, a 10-digit entry makes the field shake and
        // shows a toast, while any 11 characters pass.
        if (phone.length() != 11) {
            // 输入框抖动
            mEditPhone.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            // 提示文本
            toast(R.string.手机号输入不正确);
            return;
        }
        hideKeyboard(getCurrentFocus());
        Bundle bundle = new Bundle();
        bundle.putString("Parameter", phone);
        // The number is not sent from here. InputCodeActivity reads "Parameter" and requests the
        // SMS itself.
        ActivityUtils.startActivity(bundle, InputCodeActivity.class);
    }
    
}
