/*
 * Runs a two-step application in a ViewPager2 with swiping turned off, so only setCurrentItem
 * moves from the first fragment to the second. getApi returns the single ApplyTeachApi created in
 * initData, and httpData posts that same object, so whatever has been set on it by then is what
 * gets sent. On success the activity closes itself after one second.
 */
package com.solneza.app.ui.activity.me;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.ApplyTeachApi;
import com.solneza.app.ui.fragment.me.ApplyeDataFragment;
import com.solneza.app.ui.fragment.me.ApplyeTeacheFragment;

import java.util.ArrayList;

public class ApplyeEnterActivity extends AppActivity {


    /**
     * The pages in order: index 0 is ApplyeTeacheFragment and index 1 is ApplyeDataFragment. The
     * pager adapter returns these stored instances instead of making new ones.
     */
    private final ArrayList<AppFragment<ApplyeEnterActivity>> list = new ArrayList<>();
    private AppCompatTextView mTvShenQingLaoShi;
    private AppCompatTextView mTvWanShanZiLiao;
    private ViewPager2 mViewPager2;

    /**
     * This stays null until initData runs, so getApi returns null before then.
     */
    private ApplyTeachApi mApi;

    public ApplyTeachApi getApi() {
        return mApi;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_applye_enter;
    }

    @Override
    protected void initView() {
        mViewPager2 = findViewById(R.id.view_pager_2);
        mTvShenQingLaoShi = findViewById(R.id.tv_shen_qing_lao_shi);
        mTvWanShanZiLiao = findViewById(R.id.tv_wan_shan_zi_liao);
        // Step indicator: on page 0 the first label shows me_icon_1 and the second shows the dot
        // icon. On page 1 the second label switches to me_icon_2 and the first keeps me_icon_1.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mTvShenQingLaoShi.setCompoundDrawablesWithIntrinsicBounds(null
                            , ContextCompat.getDrawable(getContext(), R.drawable.me_icon_1)
                            , null
                            , null
                    );
                    mTvWanShanZiLiao.setCompoundDrawablesWithIntrinsicBounds(null
                            , ContextCompat.getDrawable(getContext(), R.drawable.me_icon_dian)
                            , null
                            , null
                    );
                } else if (position == 1) {
                    mTvShenQingLaoShi.setCompoundDrawablesWithIntrinsicBounds(null
                            , ContextCompat.getDrawable(getContext(), R.drawable.me_icon_1)
                            , null
                            , null
                    );
                    mTvWanShanZiLiao.setCompoundDrawablesWithIntrinsicBounds(null
                            , ContextCompat.getDrawable(getContext(), R.drawable.me_icon_2)
                            , null
                            , null
                    );
                }
            }
        });
        // With swiping off, the page changes only through setCurrentItem.
        mViewPager2.setUserInputEnabled(false);
    }

    @Override
    protected void initData() {
        mApi = new ApplyTeachApi();

        list.add(ApplyeTeacheFragment.newInstance());
        list.add(ApplyeDataFragment.newInstance());

        mViewPager2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the stored fragment for the position, so the same object is handed out
                // each time that position is asked for.
                return list.get(position);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });

    }

    /**
     * Moves to the second step, index 1, without checking which page is current.
     */
    public void setCurrentItem() {
        mViewPager2.setCurrentItem(1);
    }

    public void httpData() {
        EasyHttp.post(this).api(mApi)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // Waits one second on the activity's handler before finishing.
                        // finishActivity by class closes every open instance of this activity.
                        getHandler().postDelayed(()->{
                            ActivityUtils.finishActivity(ApplyeEnterActivity.class);
                        },1000L);
                    }
                });
    }

}
