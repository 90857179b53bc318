/*
 * Lets the user withdraw part of a balance. initData fetches the withdrawable balance and the
 * bound bank account. A text watcher holds the typed amount at or below that balance, and the OK
 * button posts the typed amount as a withdrawal. When no account comes back, the screen opens
 * BindBankActivity and closes itself instead of filling its labels. mBalance is the state shared
 * between the balance response and the watcher.
 */
package com.solneza.app.ui.activity.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.me.InfoWithdrawalApi;
import com.solneza.app.request.me.InfoWithdrawalBalanceApi;
import com.solneza.app.response.me.InfoWithdrawalBalanceBean;

public class WithdrawActivity extends AppActivity {

    private AppCompatEditText mEditMoney;
    private AppCompatTextView mTvKeTiXian;
    /**
     * Withdrawable balance parsed from the balance response; the text watcher compares each parsed
     * amount against it.
     */
    private double mBalance;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_withdraw;
    }

    @Override
    protected void initView() {

        mEditMoney = findViewById(R.id.edit_money);
        mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double money;
                try {
                    money = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    // empty or incomplete amount, nothing to clamp yet
                    return;
                }
                // the amount may not exceed the withdrawable balance
                if (money > mBalance && mBalance != money) {
                    mEditMoney.setText(String.valueOf(mBalance));
                }
            }
        });

        // Links the amount field to the OK button through InputTextManager, then routes OK clicks
        // to onClick.
        InputTextManager.with(this)
                .addView(mEditMoney)
                .setMain(findViewById(R.id.btn_ok))
                .build();
        setOnClickListener(R.id.btn_ok);

    }

    @Override
    protected void initData() {
        InfoWithdrawalBalanceApi infoWithdrawalBalanceApi = new InfoWithdrawalBalanceApi();
        // The same type value is sent with the withdrawal request in onClick.
        infoWithdrawalBalanceApi.setType("3");
        EasyHttp.get(this)
                .api(infoWithdrawalBalanceApi)
                .request(new HttpCallback<HttpData<InfoWithdrawalBalanceBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<InfoWithdrawalBalanceBean> result) {
                        super.onSucceed(result);
                        InfoWithdrawalBalanceBean data = result.getData();
                        // The balance string is parsed here for the watcher and shown unparsed in
                        // the label below.
                        mBalance = Double.parseDouble(data.getBalance());

                        // no bank account bound yet
                        if (data.getAccount() == null) {
                            // The bind screen is opened before this one is finished, and the
                            // return skips the labels, which read the account.
                            ActivityUtils.startActivity(BindBankActivity.class);
                            ActivityUtils.finishActivity(WithdrawActivity.class);
                            return;
                        }
                        ((AppCompatTextView) findViewById(R.id.tv_ke_ti_xian)).setText(String.format(getString(R.string.可提现金额NN), data.getBalance()));
                        ((AppCompatTextView) findViewById(R.id.tv_account_num)).setText(data.getAccount().getAccountNum() + "");
                        ((AppCompatTextView) findViewById(R.id.tv_bank)).setText(data.getAccount().getBank());
                    }
                });
    }


    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            InfoWithdrawalApi infoWithdrawalApi = new InfoWithdrawalApi();
            // Sends the field text as typed, after the watcher has held any parsable amount at or
            // below mBalance; the response gets only the default callback handling.
            infoWithdrawalApi.setMoney(mEditMoney.getText().toString());
            infoWithdrawalApi.setType("3");
            EasyHttp.post(this)
                    .api(infoWithdrawalApi)
                    .request(new HttpCallback<HttpData<Void>>(this) {
                    });
        }
    }
}
