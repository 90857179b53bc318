/*
 * Live meeting list screen with two tabs, upcoming and completed. Each tab is an instance of the
 * same fragment, given its mode through a "type" argument. The title bar's right button opens the
 * screen for adding a new one.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.tabs.TabLayout;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.ui.fragment.me.StartPlayConsultFragment;
import com.solneza.base.FragmentPagerAdapter;

/**
*    desc   : 发起直播会议
*/
public class StartPlayConsultActivity extends AppActivity
    {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private FragmentPagerAdapter<StartPlayConsultFragment> mAdapter;
    @Override
    protected int getLayoutId()
        {
        return R.layout.me_activity_start_play_consult;
        }

    @Override
    protected void initView()
        {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // The tabs take their titles from the adapter's page titles once the adapter is set at the
        // end of this method.
        mTabLayout.setupWithViewPager(mViewPager);

        mAdapter=new FragmentPagerAdapter<>(this);
        StartPlayConsultFragment proceedFragment=StartPlayConsultFragment.newInstance();
        Bundle bundle=new Bundle();
        // The two fragments differ only in this "type" value, Type_Proceed here and Type_Complete
        // below.
        bundle.putInt("type",StartPlayConsultFragment.Type_Proceed);
        proceedFragment.setArguments(bundle);

        StartPlayConsultFragment  completeFragment=StartPlayConsultFragment.newInstance();
        Bundle bundle1=new Bundle();
        bundle1.putInt("type",StartPlayConsultFragment.Type_Complete);
        completeFragment.setArguments(bundle1);

        // Tab order follows add order: upcoming first, completed second.
        mAdapter.addFragment(proceedFragment, getString(R.string.待开播));
        mAdapter.addFragment(completeFragment,getString(R.string.已完成));
        mViewPager.setAdapter(mAdapter);

        }

    @Override
    protected void initData()
        {

        }

    @Override
    public void onRightClick(View view)
        {
        ActivityUtils.startActivity(StartPlayConsultAddActivity.class);
        }

    }
