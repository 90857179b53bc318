/*
 * Shows teacher orders in two tabs, each holding a TeacherOrderManagerFragment whose "type"
 * argument selects the in-progress or the completed list. The TabLayout is linked to the ViewPager
 * first, and the tabs appear once the adapter is set at the end of initView.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.ui.fragment.me.TeacherOrderManagerFragment;
import com.solneza.base.FragmentPagerAdapter;

public class TeacherOrderManagerActivity extends AppActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter<TeacherOrderManagerFragment> mAdapter;
    private RecyclerView mRvList;
    private SmartRefreshLayout mSrlLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_teacher_order_manager;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // setupWithViewPager listens for adapter changes, so setting the adapter later in this
        // method still fills in the tab titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter = new FragmentPagerAdapter<>(this);

        TeacherOrderManagerFragment proceedFragment = TeacherOrderManagerFragment.newInstance();
        Bundle bundle = new Bundle();
        // The "type" argument is the only thing that tells the two otherwise identical fragments
        // apart.
        bundle.putInt("type", TeacherOrderManagerFragment.Type_Proceed);
        proceedFragment.setArguments(bundle);
        TeacherOrderManagerFragment completeFragment = TeacherOrderManagerFragment.newInstance();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", TeacherOrderManagerFragment.Type_Complete);
        completeFragment.setArguments(bundle1);
        // The order of addFragment calls sets the tab order: in progress first, completed second.
        mAdapter.addFragment(proceedFragment, getString(R.string.进行中));
        mAdapter.addFragment(completeFragment, getString(R.string.已完成));
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

}
