/*
 * The "me" tab screen: it loads the current user's profile on every resume, fills the header,
 * counters and banner from it, and sends each tapped row to its own screen. initView registers the
 * clicks and shows a loading layout, onResume starts httpData, and the success callback in
 * httpData clears the loading layout and stores the teacher status in mTeacherStatus. onClick
 * reads that field for the apply button, and launches the other screens directly, some with a
 * "type" string in a Bundle that picks the mode of a shared activity.
 */
package com.solneza.app.ui.fragment.me;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.TitleBarFragment;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.InfoUserApi;
import com.solneza.app.response.me.InfoUserBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.me.AboutActivity;
import com.solneza.app.ui.activity.me.AdvisoryOfHistoryClassActivity;
import com.solneza.app.ui.activity.me.ApplyePrepareActivity;
import com.solneza.app.ui.activity.me.CollectActivity;
import com.solneza.app.ui.activity.me.FansBrowseActivity;
import com.solneza.app.ui.activity.me.HelpFeedBackActivity;
import com.solneza.app.ui.activity.me.IssueTopicActivity;
import com.solneza.app.ui.activity.me.MoneyActivity;
import com.solneza.app.ui.activity.me.PersonalDataActivity;
import com.solneza.app.ui.activity.me.SettingActivity;
import com.solneza.app.ui.activity.me.ShareActivity;
import com.solneza.app.ui.activity.me.StartPlayConsultActivity;
import com.solneza.app.ui.activity.me.TeacherOrderManagerActivity;
import com.solneza.app.ui.activity.me.TeacherServiceManagerActivity;
import com.solneza.app.ui.activity.me.UserServiceOrderActivity;
import com.solneza.app.widget.StatusLayout;

/**
 *    desc   : 我的
 */
public final class MeFragment extends TitleBarFragment<HomeActivity> implements StatusAction {

    /**
     * Teacher application status from the last successful fetch, null until the first response
     * arrives; only the apply button handler in onClick reads it.
     */
    private Integer mTeacherStatus;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Returns the negation of the parent's answer rather than a fixed value, so it flips whatever
     * the base class reports.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Layout that the StatusAction calls (showEmptyLoading, showComplete) switch between
        // loading and content.
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView() {
        // Every id handled in onClick must be registered here, otherwise taps on that view never
        // reach onClick.
        setOnClickListener(R.id.iv_avatar, R.id.btn_money);
        setOnClickListener(R.id.tv_attention, R.id.tv_fans, R.id.tv_visitor, R.id.tv_collect);
        setOnClickListener(R.id.btn_zi_xun_shi, R.id.btn_fu_wu_ding_dan, R.id.btn_tong_hua);
        setOnClickListener(R.id.btn_ding_dan_guan_li, R.id.btn_tong_hua_li_shi, R.id.btn_fu_wu_guan_li);
        setOnClickListener(R.id.btn_fa_bu_hua_ti, R.id.btn_kai_bo_zi_xun_shi);
        setOnClickListener(R.id.btn_quan_min_zhuan_qian, R.id.btn_bang_zhu_fan_kui, R.id.btn_guan_yu_wo_mem);
        setOnClickListener(R.id.btn_she_zhi, R.id.btn_shen_qing_ru_zhu);

        // The loading layout stays up until a successful response in httpData calls showComplete.
        showEmptyLoading();
    }

    /**
     * Left empty because the profile is fetched in onResume instead, so it loads again each time
     * this fragment comes back to the foreground.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made in the screens opened from here show up
        // when the user returns.
        httpData();
    }


    @SingleClick
    @Override
    public void onClick(View view) {

        // The branches are separate ifs, but each compares against a different id, so a tap runs
        // at most one of them.
        if (view.getId() == R.id.iv_avatar) {
            //个人信息
            ActivityUtils.startActivity(PersonalDataActivity.class);
        }
        if (view.getId() == R.id.btn_money) {
            //我的零花钱
            ActivityUtils.startActivity(MoneyActivity.class);
        }
        // Following, fans and visitors all open FansBrowseActivity; only the "type" string in the
        // Bundle tells them apart.
        if (view.getId() == R.id.tv_attention) {
            //我的关注
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_attention");
            ActivityUtils.startActivity(bundle, FansBrowseActivity.class);
        }
        if (view.getId() == R.id.tv_fans) {
            //我的粉丝
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_fans");
            ActivityUtils.startActivity(bundle, FansBrowseActivity.class);
        }
        if (view.getId() == R.id.tv_visitor) {
            //最近访客
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_visitor");
            ActivityUtils.startActivity(bundle, FansBrowseActivity.class);
        }
        if (view.getId() == R.id.tv_collect) {
            //收藏管理
            ActivityUtils.startActivity(CollectActivity.class);
        }
        // Three buttons share AdvisoryOfHistoryClassActivity and differ only in the "type" value:
        // Type_Advisory here, Type_History and Type_Teacher_History below.
        if (view.getId() == R.id.btn_zi_xun_shi) {
            //我的订单（咨询师）
            Bundle bundle = new Bundle();
            bundle.putString("type", "Type_Advisory");
            ActivityUtils.startActivity(bundle, AdvisoryOfHistoryClassActivity.class);
        }
        if (view.getId() == R.id.btn_fu_wu_ding_dan) {
            //服务订单
            ActivityUtils.startActivity(UserServiceOrderActivity.class);
        }
        if (view.getId() == R.id.btn_tong_hua) {
            //通话记录（普通用户）
            Bundle bundle = new Bundle();
            bundle.putString("type", "Type_History");
            ActivityUtils.startActivity(bundle, AdvisoryOfHistoryClassActivity.class);
        }
        if (view.getId() == R.id.btn_tong_hua_li_shi) {
            //通话记录（老师用户）
            Bundle bundle = new Bundle();
            bundle.putString("type", "Type_Teacher_History");
            ActivityUtils.startActivity(bundle, AdvisoryOfHistoryClassActivity.class);
        }
        if (view.getId() == R.id.btn_ding_dan_guan_li) {
            //订单管理
            ActivityUtils.startActivity(TeacherOrderManagerActivity.class);
        }
        if (view.getId() == R.id.btn_fu_wu_guan_li) {
            //服务管理
            ActivityUtils.startActivity(TeacherServiceManagerActivity.class);
        }
        if (view.getId() == R.id.btn_fa_bu_hua_ti) {
            //发布话题
            ActivityUtils.startActivity(IssueTopicActivity.class);
        }
        if (view.getId() == R.id.btn_kai_bo_zi_xun_shi) {
            //开播设置
            ActivityUtils.startActivity(StartPlayConsultActivity.class);
        }
        if (view.getId() == R.id.btn_quan_min_zhuan_qian) {
            //全民赚钱
            ActivityUtils.startActivity(ShareActivity.class);
        }
        if (view.getId() == R.id.btn_bang_zhu_fan_kui) {
            //帮助反馈
            ActivityUtils.startActivity(HelpFeedBackActivity.class);
        }
        if (view.getId() == R.id.btn_guan_yu_wo_mem) {
            //关于我们
            ActivityUtils.startActivity(AboutActivity.class);
        }
        if (view.getId() == R.id.btn_she_zhi) {
            //设置
            ActivityUtils.startActivity(SettingActivity.class);
        }
        // 1 and 0 only show a toast, while 2 or 3 reopen the application flow. Any other value,
        // or none yet, does nothing.
        if (view.getId() == R.id.btn_shen_qing_ru_zhu) {
            //申请入住
            if (mTeacherStatus == null) {
                // Before the first successful fetch the status is null, so tapping the apply
                // button does nothing.
                return;
            }
            // The comparisons unbox the Integer, which is why the null return has to come first.
            if (mTeacherStatus == 1) {
                //已通过
                toast("已通过");
            }
            if (mTeacherStatus == 0) {
                //待审核状态
                toast("正在审核");
            }
            // For example a status of 3 opens ApplyePrepareActivity so the user can apply again.
            if (mTeacherStatus == 2 || mTeacherStatus == 3) {
                //驳回状态
                ActivityUtils.startActivity(ApplyePrepareActivity.class);
            }
        }
    }

    /**
     * 请求数据
     */
    private void httpData() {
        // A new request object is built for each fetch, so nothing carries over between resumes.
        InfoUserApi infoUserApi = new InfoUserApi();

        EasyHttp.get(this)
                .api(infoUserApi)
                .request(new HttpCallback<HttpData<InfoUserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<InfoUserBean> data) {
                        // Clears the loading layout shown in initView; later fetches call it again
                        // with no visible change.
                        showComplete();
                        // The code below fills the avatar (center-cropped then circle-cropped),
                        // nickname, money, the four counters through format strings, and the
                        // banner with 10dp corners converted to pixels, e.g. 30px on a screen with
                        // density 3.
                        InfoUserBean userBean = data.getData();

                        // Overwritten on every successful fetch, so the apply button always acts
                        // on the latest status.
                        mTeacherStatus = userBean.getInfo().getTeacherStatus();

                        // An idType of 1 hides both teacher sections; any other value leaves them
                        // as the layout defines them.
                        if (userBean.getIdType() == 1) {
                            LogUtils.d("普通用户");
                            findViewById(R.id.ll_teacher_fu_wu).setVisibility(View.GONE);
                            findViewById(R.id.ll_teacher_hua_ti).setVisibility(View.GONE);
                        } else {
                            LogUtils.d("老师用户");
                        }
                        //用户头像
                        GlideApp.with(getContext())
                                .load(userBean.getInfo().getAvatar())
                                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                                .into((ImageView) findViewById(R.id.iv_avatar));
                        //昵称
                        ((AppCompatTextView) findViewById(R.id.tv_nick_name)).setText(userBean.getInfo().getNickname());
                        //零花钱
                        ((AppCompatTextView) findViewById(R.id.tv_money)).setText(String.valueOf(userBean.getInfo().getMoney()));
                        //关注、粉丝、浏览、收藏
                        ((AppCompatTextView) findViewById(R.id.tv_attention)).setText(String.format(getContext().getString(R.string.N关注), userBean.getData().getAttention()));
                        ((AppCompatTextView) findViewById(R.id.tv_fans)).setText(String.format(getContext().getString(R.string.N粉丝), userBean.getData().getFans()));
                        ((AppCompatTextView) findViewById(R.id.tv_visitor)).setText(String.format(getContext().getString(R.string.N浏览), userBean.getData().getVisitor()));
                        ((AppCompatTextView) findViewById(R.id.tv_collect)).setText(String.format(getContext().getString(R.string.N收藏), userBean.getData().getCollect()));

                        //广告图
                        GlideApp.with(getContext())
                                .load(userBean.getBanner().getImage())
                                .transform(new MultiTransformation<>(new CenterCrop(),
                                        new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()))))
                                .into((ImageView) findViewById(R.id.iv_banner));
                    }
                });
    }
}
