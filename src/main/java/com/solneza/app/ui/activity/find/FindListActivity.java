/*
 * Shows two ranking lists as swipeable pages under a tab strip. initView binds the TabLayout to
 * the NestedViewPager, restyles whichever tab is selected, and fills a FragmentPagerAdapter with
 * two FindListFragment instances that differ only in their "Parameter" argument. initData does
 * nothing.
 */
package com.solneza.app.ui.activity.find;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.ui.fragment.find.FindListFragment;
import com.solneza.base.FragmentPagerAdapter;
import com.solneza.widget.layout.NestedViewPager;

/**
 *    desc   : 查找排行
 */
public class FindListActivity extends AppActivity {

    private TabLayout mTlHomeTab;
    private NestedViewPager mViewPager;

    private FragmentPagerAdapter<FindListFragment> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.find_activity_list;
    }

    @Override
    protected void initView() {
        mTlHomeTab = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.viewPager);
        // The tab strip takes its tabs and titles from the pager's adapter, which is only set at
        // the end of this method.
        mTlHomeTab.setupWithViewPager(mViewPager);
        mTlHomeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab shows a new 19sp white TextView carrying the tab's text in place
                // of its default label; onTabUnselected removes it so that tab falls back to the
                // default look.
                final TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                textView.setText(tab.getText());
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        mAdapter = new FragmentPagerAdapter<>(this);
        // Both pages use the same fragment class; only the "Parameter" argument, "best" or "hot",
        // tells them apart.
        final FindListFragment bestFragment = FindListFragment.newInstance();
        Bundle bestArgs = new Bundle();
        bestArgs.putString("Parameter", "best");
        bestFragment.setArguments(bestArgs);
        final FindListFragment hotFragment = FindListFragment.newInstance();
        Bundle hotArgs = new Bundle();
        hotArgs.putString("Parameter", "hot");
        hotFragment.setArguments(hotArgs);
        // The order of adding sets both page and tab order, so the "best" fragment is the first
        // tab.
        mAdapter.addFragment(bestFragment, "好评榜");
        mAdapter.addFragment(hotFragment, "人气榜");
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }
}
