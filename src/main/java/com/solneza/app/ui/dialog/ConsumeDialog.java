/*
 * Bottom sheet with a TabLayout over a ViewPager2 of three ConsumeFragment pages, one per ranking
 * period. Each page receives its period string as an argument, and TabLayoutMediator labels the
 * tabs from TITLES using the same index.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solneza.app.R;
import com.solneza.app.ui.fragment.live.ConsumeFragment;
import com.solneza.base.BaseDialog;

/**
 * desc   : 直播间消费榜（日榜、周榜、月榜）
 */
public final class ConsumeDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * TYPES and TITLES are paired by index and must keep the same length. TYPES.length also
         * sets the page count and the offscreen limit.
         */
        private static final String[] TYPES = {ConsumeFragment.Type_Day, ConsumeFragment.Type_Week, ConsumeFragment.Type_Month};
        private static final String[] TITLES = {"日榜", "周榜", "月榜"};

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_consume);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            ViewPager2 viewPager = findViewById(R.id.view_pager_2);
            // 三页一开始就都建好并留在屏幕上：页面在切换的滑动中才建时，它第一次的自动刷新会被丢掉
            viewPager.setOffscreenPageLimit(TYPES.length - 1);
            // The context must be a FragmentActivity, or the cast throws. The pages then live in
            // that activity's fragment manager.
            viewPager.setAdapter(new FragmentStateAdapter((FragmentActivity) context) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    ConsumeFragment fragment = ConsumeFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // Each page gets a new Bundle whose "type" key holds the period at that
                    // position.
                    bundle.putString("type", TYPES[position]);
                    fragment.setArguments(bundle);
                    return fragment;
                }

                @Override
                public int getItemCount() {
                    return TYPES.length;
                }
            });
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            // attach comes after setAdapter because TabLayoutMediator throws IllegalStateException
            // when the ViewPager2 has no adapter yet.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TITLES[position])).attach();
        }
    }
}
