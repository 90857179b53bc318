/*
 * Shows the account's phone and whether Alipay, WeChat and bank accounts are bound, and opens the
 * matching edit or binding screen on tap. The account status is fetched again in every onResume,
 * so coming back from a binding screen refreshes the labels. The result is kept in mData, which
 * onClick reads for the extras it sends.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.UserCheckAccountApi;
import com.solneza.app.response.me.UserCheckAccountBean;
import com.solneza.widget.layout.SettingBar;

public class AccountSettingActivity extends AppActivity {

    private SettingBar mBtnTvPhone;
    private SettingBar mBtnTvAliPay;
    private SettingBar mBtnTvWeChat;
    private SettingBar mBtnTvBank;

    /**
     * Latest account status from the server: null until the first request succeeds, and replaced
     * on each later success.
     */
    private UserCheckAccountBean mData;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_account_setting;
    }

    @Override
    protected void initView() {
        mBtnTvPhone = findViewById(R.id.btn_tv_phone);
        mBtnTvAliPay = findViewById(R.id.btn_tv_ali_pay);
        mBtnTvWeChat = findViewById(R.id.btn_tv_we_chat);
        mBtnTvBank = findViewById(R.id.btn_tv_bank);
        setOnClickListener(mBtnTvPhone, mBtnTvAliPay, mBtnTvWeChat, mBtnTvBank);
    }

    @Override
    protected void initData() {

    }

    /**
     * Fetching here instead of in initData means changes made on the screens opened below show up
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        httpData();
    }

    @Override
    public void onClick(View view) {

        // Every branch reads mData, which is set only when the request in httpData succeeds, so a
        // tap before that does nothing.
        if (mData == null) {
            return;
        }
        if (view == mBtnTvPhone) {
            Bundle bundle = new Bundle();
            bundle.putString("Phone", mData.getPhone());
            ActivityUtils.startActivity(bundle, AmendPhoneActivity.class);
        }
        if (view == mBtnTvAliPay) {
            Bundle bundle = new Bundle();
            // The id extra carries the Alipay binding flag from the status response. The type
            // string tells the shared binding screen which kind of account it is handling.
            bundle.putInt("id", mData.getAli());
            bundle.putString("type", "Ali_Pay");
            ActivityUtils.startActivity(bundle, BindAliOfWeChatActivity.class);
        }
        if (view == mBtnTvWeChat) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", mData.getWechat());
            bundle.putString("type", "We_Chat");
            ActivityUtils.startActivity(bundle, BindAliOfWeChatActivity.class);
        }
        if (view == mBtnTvBank) {
            Bundle bundle = new Bundle();
            // No type extra is sent here, since the bank has a screen of its own.
            bundle.putInt("id", mData.getBank());
            ActivityUtils.startActivity(bundle, BindBankActivity.class);
        }
    }

    private void httpData() {
        UserCheckAccountApi api = new UserCheckAccountApi();
        EasyHttp.get(this).api(api)
                .request(new HttpCallback<HttpData<UserCheckAccountBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserCheckAccountBean> result) {
                        super.onSucceed(result);
                        mData = result.getData();
                        mBtnTvPhone.setRightText(mData.getPhone());
                        // A flag of 1 shows the bound label and any other value shows the unbound
                        // label; the WeChat and bank rows follow the same rule.
                        mBtnTvAliPay.setRightText(mData.getAli() == 1 ? "绑定" : "未绑定");
                        mBtnTvWeChat.setRightText(mData.getWechat() == 1 ? "绑定" : "未绑定");
                        mBtnTvBank.setRightText(mData.getBank() == 1 ? "绑定" : "未绑定");
                    }
                });
    }
}
