/*
 * Shows a tab strip of course types above a pager of HomeTimelyAdviceFragment pages. initData
 * fetches the types through TeachCourseApi. On success, initTab puts an extra first entry with id
 * -1 in front, then builds one custom tab and one fragment per entry in the same order, so tab
 * index and page index match. Selecting a tab moves the pager, and swiping the pager selects the
 * matching tab.
 */
package com.solneza.app.ui.activity.home;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.find.TeachCourseApi;
import com.solneza.app.response.home.TeachCourseBean;
import com.solneza.app.ui.fragment.home.HomeTimelyAdviceFragment;
import com.solneza.base.FragmentPagerAdapter;
import com.solneza.widget.layout.NestedViewPager;

import java.util.ArrayList;

public class HomeTimelyAdviceActivity extends AppActivity {

    private TabLayout mTabLayout;
    private NestedViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_timely_advice;
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tl_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
    }

    @Override
    protected void initData() {
        httpData();
    }

    /**
     * 获取课程类型
     */
    private void httpData() {
        TeachCourseApi api = new TeachCourseApi();
        // Only the success path builds the UI; on failure no tabs or pages are created.
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<ArrayList<TeachCourseBean>>>(this) {
            @Override
            public void onSucceed(HttpData<ArrayList<TeachCourseBean>> result) {
                super.onSucceed(result);
                ArrayList<TeachCourseBean> data = result.getData();
                initTab(data);
            }
        });
    }

    /**
     * 加载tab
     */
    private void initTab(ArrayList<TeachCourseBean> data) {
        // 热门
        TeachCourseBean bean = new TeachCourseBean();
        // This entry's id of -1 is passed to newInstance like any real course id.
        bean.setId(-1);
        bean.setName("热门");
        // Inserted at index 0 of the response list itself, so it becomes both the first tab and
        // the first page.
        data.add(0, bean);

        // 设置选中事件
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 获取当前选中的索引
                int position = tab.getPosition();
                View customView = tab.getCustomView();
                AppCompatTextView tvName = customView.findViewById(R.id.tv_name);
                // The selected style is 17sp and highlighted with the line shown; onTabUnselected
                // restores 15sp, grey, and a hidden line.
                tvName.setTextSize(17);
                tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.FF853B));
                View viewLine = customView.findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 当前的tab没有选中
                View customView = tab.getCustomView();
                AppCompatTextView tvName = customView.findViewById(R.id.tv_name);
                tvName.setTextSize(15);
                tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.C666666));
                View viewLine = customView.findViewById(R.id.view_line);
                viewLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 创建tab
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_timely_advice_tab_layout, null);
            AppCompatTextView tvName = view.findViewById(R.id.tv_name);
            View viewLine = view.findViewById(R.id.view_line);
            tvName.setText(data.get(i).getName());
            // The line starts visible only on tab 0, matching the tab that the next call selects.
            viewLine.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(view);
            // The second argument selects only the first tab as it is added.
            mTabLayout.addTab(tab, i == 0);
        }

        // 当在viewPager滑动时监听页面的切换 设置当前页面的tab为选中状态
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; onTabSelected then asks the pager for
                // the page it is already on.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // 加载vp
        FragmentPagerAdapter adapter = new FragmentPagerAdapter<>(this);
        // One fragment per entry, in the same order as the tabs, so the positions of the two line
        // up.
        for (TeachCourseBean teachCourseBean : data) {
            adapter.addFragment(HomeTimelyAdviceFragment.newInstance(teachCourseBean.getId()));
        }
        mViewPager.setAdapter(adapter);
        // Starts on the first page, the entry with id -1.
        mViewPager.setCurrentItem(0);
    }
}
