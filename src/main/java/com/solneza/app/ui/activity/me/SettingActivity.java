/*
 * Settings screen with three rows. Account settings opens another screen. Clearing the cache wipes
 * image and app caches and refreshes the size shown on that row. Logging out opens the login
 * screen and closes every other activity. The cache row's label shows the current total size when
 * the screen loads and again after each clear.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.solneza.app.R;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.manager.CacheDataManager;
import com.solneza.app.manager.ThreadPoolManager;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.solneza.widget.layout.SettingBar;

/**
*    desc   : 设置界面
*/
public final class SettingActivity extends AppActivity
    {


    private SettingBar mBtnTvQingChuHuanCun;

    @Override
    protected int getLayoutId()
        {
        return R.layout.setting_activity;
        }

    @Override
    protected void initView()
        {
        mBtnTvQingChuHuanCun = findViewById(R.id.btn_tv_qing_chu_huan_cun);

        setOnClickListener(R.id.btn_tv_qing_chu_huan_cun,
                R.id.btn_tv_tui_chu_deng_lu, R.id.btn_tv_zhang_hao_she_zhi);
        }

    @Override
    protected void initData()
        {
        mBtnTvQingChuHuanCun.setRightText(CacheDataManager.getTotalCacheSize(this));
        }

    @SingleClick
    @Override
    public void onClick(View view)
        {
        int viewId = view.getId();

        if(viewId == R.id.btn_tv_zhang_hao_she_zhi)
            {
            // 账号设置
            ActivityUtils.startActivity(AccountSettingActivity.class);

            } else if(viewId == R.id.btn_tv_qing_chu_huan_cun)
            {
            // 清除缓存
            GlideApp.get(getActivity()).clearMemory();
            // 独立线程
            ThreadPoolManager.getInstance().execute(() ->
                {
                // Glide's clearDiskCache must run off the main thread, so it and the file deletion
                // run on the pool thread, while clearMemory above stays on the main thread.
                CacheDataManager.clearAllCache(this);
                GlideApp.get(getActivity()).clearDiskCache();
                post(()->
                    {
                    // The size is recomputed only after both clears finish, and it is posted back
                    // to the UI thread because views can't be touched from the pool thread.
                    mBtnTvQingChuHuanCun.setRightText(CacheDataManager.getTotalCacheSize(getActivity()));
                    });
                });

            } else if(viewId == R.id.btn_tv_tui_chu_deng_lu)
            {
            // 退出登录
            ActivityUtils.startActivity(LoginActivity.class);
            ActivityUtils.finishOtherActivities(LoginActivity.class);
            }
        }
    }
