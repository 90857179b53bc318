/*
 * Hosts three swipeable pages behind a custom three-tab bar and opens on the middle page. Tabs and
 * pager are kept in step both ways. Selecting a tab restyles it and moves the pager, and swiping
 * to a page selects its tab, which runs the same selection listener. Any post to the
 * "HomeFragment" LiveEventBus channel, while this fragment is observing, jumps the pager to the
 * third page.
 */
package com.solneza.app.ui.fragment.home;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solneza.app.R;
import com.solneza.app.app.AppFragment;
import com.solneza.app.app.TitleBarFragment;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.base.FragmentPagerAdapter;
import com.solneza.widget.layout.NestedViewPager;

/**
 * HomeFragment
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity> {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private TabLayout mTabLayout;
    private NestedViewPager mViewPager;

    private FragmentPagerAdapter<AppFragment<HomeActivity>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the parent's setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);

        initViewPager();
    }

    @Override
    protected void initData() {
        LiveEventBus.get("HomeFragment").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Index 2 is HomeLiveFragment, the third fragment added in initViewPager.
                mViewPager.setCurrentItem(2);
            }
        });
    }

    @Override
    public void onRightClick(View v) {
        // The search action only shows a toast here.
        toast("点击了搜索");
    }

    private void initViewPager() {
        String[] titles = new String[]{"关注", "推荐", "直播"};
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int postion = tab.getPosition();
                View customView = tab.getCustomView();
                // getCustomView is set for every tab in the loop below, so the tab_name and
                // view_line views are always present.
                AppCompatTextView tvName = customView.findViewById(R.id.tv_name);
                tvName.setTypeface(Typeface.DEFAULT_BOLD);
                tvName.setTextSize(18);
                View viewLine = customView.findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);
                // This fires onPageSelected, which selects the tab that is already selected, so
                // TabLayout reports a reselect instead of calling back here and no loop forms.
                mViewPager.setCurrentItem(postion);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                AppCompatTextView tvName = customView.findViewById(R.id.tv_name);
                tvName.setTypeface(Typeface.DEFAULT);
                tvName.setTextSize(16);
                View viewLine = customView.findViewById(R.id.view_line);
                viewLine.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered before the tabs are added, so selecting the middle tab here
        // already runs onTabSelected. The setCurrentItem(1) after setAdapter makes the pager open
        // on that same page.
        for (int i=0;i<3;i++){
            // Inflated with no parent, because TabLayout takes ownership of the view through
            // setCustomView.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.home_item_tab_layout,null);
            AppCompatTextView tvName = tabView.findViewById(R.id.tv_name);
            View viewLine = tabView.findViewById(R.id.view_line);
            tvName.setText(titles[i]);
            // Only the middle tab starts in the selected style: size 18 with its underline
            // visible. The others start at size 16 with the underline gone.
            if (i==1){
                tvName.setTextSize(18);
                viewLine.setVisibility(View.VISIBLE);
            }else {
                tvName.setTextSize(16);
                viewLine.setVisibility(View.GONE);
            }
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab,i==1);
        }
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab positions and page positions line up one to one because both have three
                // entries added in the same order.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Adding order sets the page index that each tab title and the LiveEventBus jump to index
        // 2 rely on.
        mPagerAdapter.addFragment(HomeFansFragment.newInstance());
        mPagerAdapter.addFragment(HomeConcernFragment.newInstance());
        mPagerAdapter.addFragment(HomeLiveFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(1);
    }
}
