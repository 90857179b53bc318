/*
 * Hosts the app's main screen: a ViewPager with four fragment pages, switched by a bottom
 * navigation bar whose items map to page indices 0 to 3. A floating button stays hidden until any
 * value is posted on the "HomeActivity" bus channel. It then shows and spins until tapped, which
 * opens the live screen. initData fills the pager with mViewPager, which initView sets, so
 * initView must run first. initData also registers a calling delegate that turns incoming call
 * invitations into the audio call screen, and onDestroy removes it and logs out of the IM, calling
 * and voice room services.
 */
package com.solneza.app.ui.activity.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.app.AppFragment;
import com.solneza.app.audiocall.model.MyTRTCCallingDelegate;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.audiocall.ui.BaseCallActivity;
import com.solneza.app.audiocall.ui.TRTCAudioCallActivity;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomCallback;
import com.solneza.app.other.DoubleClickHelper;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.fragment.find.FindFragment;
import com.solneza.app.ui.fragment.home.HomeFragment;
import com.solneza.app.ui.fragment.me.MeFragment;
import com.solneza.app.ui.fragment.message.MessageFragment;
import com.solneza.base.FragmentPagerAdapter;

import java.util.List;

public final class HomeActivity extends AppActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView mBottomNavigationView;
    private ViewPager mViewPager;

    private RotateAnimation mRotate;

    /**
     * Pages are added in a fixed order, and that order is the index scheme
     * onNavigationItemSelected relies on.
     */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private FloatingActionButton mBtnFab;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        mBtnFab = findViewById(R.id.btn_fab);
        // Hidden at start; only the bus observer below makes it visible.
        mBtnFab.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.vp_home_pager);
        mBottomNavigationView = findViewById(R.id.bv_home_navigation);
        // A null tint list lets each icon keep its own colours instead of the bar's tint.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // 屏蔽底部导航各项的长按
        Menu menu = mBottomNavigationView.getMenu();
        // Each item's view is found by its menu item id; a long-click listener that returns true
        // consumes the event, so the bar's default long-press behaviour never runs.
        for (int i = 0; i < menu.size(); i++) {
            mBottomNavigationView.findViewById(menu.getItem(i).getItemId())
                    .setOnLongClickListener(v -> true);
        }
        // One full turn every 5000 ms at constant speed, repeating until cancelled; both lambdas
        // below share this one animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnFab, "rotation", 0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        // Tapping stops the spin, hides the button and opens the live screen; the button stays
        // hidden until the next bus event.
        mBtnFab.setOnClickListener(v -> {
            animator.cancel();
            mBtnFab.setVisibility(View.GONE);
            ActivityUtils.startActivity(LiveActivity.class);
        });

        // The observer is bound to this activity's lifecycle, and the posted value is ignored;
        // every event shows the button and starts the animation from 0 degrees.
        LiveEventBus.get("HomeActivity").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                mBtnFab.setVisibility(View.VISIBLE);
                animator.start();
            }
        });

    }

    @Override
    protected void initData() {
        // Page indices follow the order of addFragment: home 0, find 1, message 2, me 3.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(FindFragment.newInstance());
        mPagerAdapter.addFragment(MessageFragment.newInstance());
        mPagerAdapter.addFragment(MeFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // onNewIntent only passes the intent to super, so this call has no effect beyond that.
        onNewIntent(getIntent());
        // Registered on the shared calling instance here and removed in onDestroy, so the delegate
        // does not outlive this activity.
        TRTCCalling.sharedInstance(this).addDelegate(myTRTCCallingDelegate);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected; an unknown id returns false and leaves
        // both the selection and the page unchanged.
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            mViewPager.setCurrentItem(0);
            return true;
        }
        if (id == R.id.home_found) {
            mViewPager.setCurrentItem(1);
            return true;
        }
        if (id == R.id.home_message) {
            mViewPager.setCurrentItem(2);
            return true;
        }
        if (id == R.id.home_me) {
            mViewPager.setCurrentItem(3);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint; only a press that DoubleClickHelper counts as
        // a double click goes on to exit.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        // 将任务移到后台，稍后关闭所有界面
        moveTaskToBack(false);
        // The task goes to the background first, and every activity is finished 300 ms later.
        postDelayed(() -> ActivityUtils.finishAllActivities(), 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Logout and delegate removal run before super.onDestroy; the adapter and listener are
        // detached afterwards, so the pager and bar hold no references to this activity.
        logOutIM();
        TRTCCalling.sharedInstance(this).removeDelegate(myTRTCCallingDelegate);
        super.onDestroy();
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
    }

    private void logOutIM() {
        // TUIKit is uninitialised only after a successful logout; on error it is only logged and
        // stays initialised.
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.d("腾讯直播间登出成功");
                TUIKit.unInit();

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.e("腾讯语音登出失败:码" + errCode + "信息:" + errMsg);
            }
        });

        TRTCCalling.sharedInstance(this).logout(new TRTCCalling.ActionCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e("腾讯语音登出失败:码" + errCode + "信息:" + errMsg);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("腾讯语音登出成功");
            }
        });

        // Code 0 counts as success; any other code goes to the error log with its message.
        TRTCVoiceRoom.sharedInstance(this).logout(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    LogUtils.d("腾讯直播间登出成功");
                } else {
                    LogUtils.e("腾讯直播间登出成功:错误码" + code + "错误信息:" + msg);
                }
            }
        });
    }

    /**
     * onInvited receives the sponsor and the invited ids, fetches their profiles, and opens the
     * incoming call screen.
     */
    private final MyTRTCCallingDelegate myTRTCCallingDelegate = new MyTRTCCallingDelegate() {
        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            // The sponsor is appended to the passed-in list, so one request fetches profiles for
            // the invitees and the sponsor together.
            userIdList.add(sponsor);
            V2TIMManager.getInstance().getUsersInfo(userIdList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.d("获取用户信息错误code" + code + "msg" + msg);
                }

                @Override
                public void onSuccess(List<V2TIMUserFullInfo> profiles) {
                    // The local user comes from the JSON saved under "UserBean", not from the
                    // fetched profiles.
                    LoginBean bean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
                    BaseCallActivity.UserInfo userInfo = new BaseCallActivity.UserInfo();
                    userInfo.userId = bean.getUid();
                    userInfo.userAvatar = bean.getAvatar();
                    userInfo.userName = bean.getNickname();

                    // The first returned profile is shown as the other party of the call.
                    V2TIMUserFullInfo otherProfile = profiles.get(0);
                    BaseCallActivity.UserInfo otherUserInfo = new BaseCallActivity.UserInfo();
                    otherUserInfo.userId = otherProfile.getUserID();
                    otherUserInfo.userAvatar = otherProfile.getFaceUrl();
                    otherUserInfo.userName = otherProfile.getNickName();

                    // The call screen starts from whichever activity is on top, not necessarily
                    // this one; the last argument is null.
                    TRTCAudioCallActivity.startBeingCall(ActivityUtils.getTopActivity(), userInfo, otherUserInfo, null);

                }
            });

        }
    };


}
