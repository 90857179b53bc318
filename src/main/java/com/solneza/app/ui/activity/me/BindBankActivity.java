/*
 * Binds a bank account, saved under account_type 3 with name, account number, bank, branch and
 * phone. An "id" extra of 1 first loads the saved type-3 account into the five fields. OK posts
 * all five as typed, and on success finishes the activity one second later.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.me.UserDetailAccountApi;
import com.solneza.app.request.me.UserSetAccountApi;
import com.solneza.app.response.me.UserDetailAccountBean;

/**
 * 绑定银行卡
 */
public class BindBankActivity extends AppActivity{

    private AppCompatEditText mEditAccountNum;
    private AppCompatEditText mEditBank;
    private AppCompatEditText mEditBankBranch;
    private AppCompatEditText mEditTrueName;
    private AppCompatEditText mEditPhone;
    private AppCompatButton mBtnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_bind_bank;
    }

    @Override
    protected void initView() {
        mEditAccountNum = findViewById(R.id.edit_account_num);
        mEditBank = findViewById(R.id.edit_bank);
        mEditBankBranch = findViewById(R.id.edit_bank_branch);
        mEditTrueName = findViewById(R.id.edit_true_name);
        mEditPhone = findViewById(R.id.edit_phone);
        mBtnOk = findViewById(R.id.btn_ok);

        // All five fields are tied to mBtnOk, and onClick adds no checks of its own, so the values
        // are sent untrimmed exactly as entered.
        InputTextManager.with(this)
                .addView(mEditAccountNum)
                .addView(mEditBank)
                .addView(mEditBankBranch)
                .addView(mEditTrueName)
                .addView(mEditPhone)
                .setMain(mBtnOk)
                .build();

        setOnClickListener(mBtnOk);

    }

    @Override
    protected void initData() {
        int id = getInt("id");
        // Only 1 triggers the lookup; otherwise the form starts empty.
        if(id==1){
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==mBtnOk){
            UserSetAccountApi userSetAccountApi = new UserSetAccountApi();
            // Type 3 is fixed both here and in httpData, beside the 1 and 2 used by
            // BindAliOfWeChatActivity, so load and save address the same account kind.
            userSetAccountApi.setAccount_type(3);
            userSetAccountApi.setBank(mEditBank.getText().toString());
            userSetAccountApi.setPhone(mEditPhone.getText().toString());
            userSetAccountApi.setTrue_name(mEditTrueName.getText().toString());
            userSetAccountApi.setBank_branch(mEditBankBranch.getText().toString());
            userSetAccountApi.setAccount_num(mEditAccountNum.getText().toString());
            EasyHttp.post(this).api(userSetAccountApi).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> data) {
                    super.onSucceed(data);
                    // The finish is posted 1000 ms after super.onSucceed; on failure nothing here
                    // runs and the activity stays open with the entered values.
                    getHandler().postDelayed(() -> ActivityUtils.finishActivity(BindBankActivity.class),1000);
                }
            });
        }
    }

    private void httpData() {
        UserDetailAccountApi userDetailAccountApi = new UserDetailAccountApi();
        userDetailAccountApi.setAccount_type(3);
        EasyHttp.get(this).api(userDetailAccountApi).request(new HttpCallback<HttpData<UserDetailAccountBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserDetailAccountBean> data) {
                super.onSucceed(data);
                // Each field is overwritten with the server value, so anything typed before the
                // response arrives is replaced.
                UserDetailAccountBean userDetailAccountBean = data.getData();
                mEditTrueName.setText(userDetailAccountBean.getTrueName());
                mEditAccountNum.setText(userDetailAccountBean.getAccountNum());
                mEditBank.setText(userDetailAccountBean.getBank());
                mEditBankBranch.setText(userDetailAccountBean.getBankBranch());
                mEditPhone.setText(userDetailAccountBean.getPhone());
            }
        });
    }
}
