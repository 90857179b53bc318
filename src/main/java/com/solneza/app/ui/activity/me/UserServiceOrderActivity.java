/*
 * Shows service orders in two tabs, one ServiceOrderFragment per type (Type_Proceed and
 * Type_Complete), each told its type through a "type" argument. The TabLayout takes its tabs and
 * titles from the pager adapter.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.ui.fragment.me.ServiceOrderFragment;
import com.solneza.app.widget.StatusLayout;
import com.solneza.base.FragmentPagerAdapter;

public class UserServiceOrderActivity extends AppActivity implements StatusAction {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private FragmentPagerAdapter<ServiceOrderFragment> mAdapter;


    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_service_order;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // Linked before the adapter is set. TabLayout listens for the pager's adapter changes and
        // builds the tabs once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter = new FragmentPagerAdapter<>(this);
        ServiceOrderFragment proceedFragment = ServiceOrderFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("type", ServiceOrderFragment.Type_Proceed);
        proceedFragment.setArguments(bundle);
        ServiceOrderFragment completeFragment = ServiceOrderFragment.newInstance();
        // Each fragment gets its own Bundle so the two type values stay separate.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", ServiceOrderFragment.Type_Complete);
        completeFragment.setArguments(bundle2);
        // The order of addFragment sets tab order: the Type_Proceed fragment is first and the
        // Type_Complete fragment second, each titled from a string resource.
        mAdapter.addFragment(proceedFragment, getString(R.string.进行中));
        mAdapter.addFragment(completeFragment, getString(R.string.已完成));
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

}
