/*
 * Shows the user's wallet totals and routes its buttons to the recharge, record and withdrawal
 * screens. The wallet is fetched again on every resume; the result is stored in mData and fills
 * the balance, income and recharge texts. The withdrawal button's routing reads that stored data.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.InfoUserWalletApi;
import com.solneza.app.response.me.InfoUserWalletBean;

public class MoneyActivity extends AppActivity  {


    /**
     * Last wallet response, set only by the request in onResume; it is null until the first
     * response arrives.
     */
    private InfoUserWalletBean mData;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_money;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_tv_chong_zhi,
                R.id.btn_xiao_fei,
                R.id.btn_shou_yi,
                R.id.btn_ti_xian,
                R.id.btn_chong_zhi,
                R.id.btn_tv_ti_xian);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_tv_chong_zhi) {
            // The balance text on screen is passed under key "Title", which PayMoneyActivity reads
            // back and shows at its top.
            String balance = ((AppCompatTextView) findViewById(R.id.tv_balance)).getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("Title",balance);
            ActivityUtils.startActivity(bundle, PayMoneyActivity.class);
        }

        // All four record buttons open the same record screen, which holds one tab per record
        // kind.
        if (v.getId() == R.id.btn_chong_zhi
                || v.getId() == R.id.btn_ti_xian
                || v.getId() == R.id.btn_xiao_fei
                || v.getId() == R.id.btn_shou_yi) {

            ActivityUtils.startActivity(MoneyDataRecordActivity.class);

        }


        if (v.getId() == R.id.btn_tv_ti_xian) {

           // A bankcard value of 1 goes straight to withdrawal; any other value sends the user to
           // bind a bank card first.
           if (mData.getAccountType().getBankcard() == 1) {
               ActivityUtils.startActivity(WithdrawActivity.class);
           }else {
               ActivityUtils.startActivity(BindBankActivity.class);
           }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        InfoUserWalletApi api = new InfoUserWalletApi();
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<InfoUserWalletBean>>(this) {
            @Override
            public void onSucceed(HttpData<InfoUserWalletBean> result) {
                super.onSucceed(result);

                mData =result.getData();
                // 余额
                ((AppCompatTextView) findViewById(R.id.tv_balance)).setText(mData.getBalance());
                // 收益
                ((AppCompatTextView) findViewById(R.id.tv_income)).setText(mData.getIncome());
                // 充值
                ((AppCompatTextView) findViewById(R.id.tv_recharge)).setText(mData.getRecharge());

                // Withdrawal is shown only when idType is 2; INVISIBLE keeps the button's layout
                // space, so the row does not shift.
                findViewById(R.id.btn_tv_ti_xian).setVisibility(mData.getIdType() == 2 ? View.VISIBLE : View.INVISIBLE);

            }
        });

    }
}
