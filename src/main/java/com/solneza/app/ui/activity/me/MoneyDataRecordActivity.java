/*
 * Shows four record lists as swipeable tabs: recharge, withdrawal, consumption and earnings. Two
 * fragment classes each serve two of the tabs. The int stored under key "type" in each fragment's
 * arguments selects which record kind that fragment shows.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.app.AppFragment;
import com.solneza.app.ui.fragment.me.ConsumeOfEarningsFragment;
import com.solneza.app.ui.fragment.me.WithdrawalOfPayFragment;
import com.solneza.base.FragmentPagerAdapter;

public class MoneyDataRecordActivity extends AppActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter<AppFragment<MoneyDataRecordActivity>> mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_money_data_record;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_Pager);
        // The tab layout is bound before the adapter exists; TabLayout follows the pager's later
        // adapter change and builds its tabs from the adapter titles once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager);

        mAdapter = new FragmentPagerAdapter<>(this);

        WithdrawalOfPayFragment payFragment = WithdrawalOfPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("type", WithdrawalOfPayFragment.Pay_Type);
        payFragment.setArguments(bundle);

        WithdrawalOfPayFragment withdrawalFragment = WithdrawalOfPayFragment.newInstance();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", WithdrawalOfPayFragment.Withdrawal_Type);
        withdrawalFragment.setArguments(bundle1);

        ConsumeOfEarningsFragment consumeFragment = ConsumeOfEarningsFragment.newInstance();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", ConsumeOfEarningsFragment.Consume_Type);
        consumeFragment.setArguments(bundle2);

        ConsumeOfEarningsFragment earningsFragment = ConsumeOfEarningsFragment.newInstance();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", ConsumeOfEarningsFragment.Earnings_Type);
        earningsFragment.setArguments(bundle3);

        // Tabs appear in the order fragments are added, so these calls set the tab order; each
        // title is paired with the type constant set on that fragment above.
        mAdapter.addFragment(payFragment, "充值记录");
        mAdapter.addFragment(withdrawalFragment, "提现记录");
        mAdapter.addFragment(consumeFragment, "消费记录");
        mAdapter.addFragment(earningsFragment, "收益记录");
        mViewPager.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {

    }
}
