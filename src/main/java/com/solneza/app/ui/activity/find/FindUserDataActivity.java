/*
 * Shows a teacher's profile: two GET requests keyed by the "id" extra load the profile and the
 * call availability and price, and the profile fills a collapsing header above four tab fragments
 * that each get the same id. The buttons for fans, chat, call, follow and order read the loaded
 * profile, and judgeMe stops all but fans when the profile is the logged-in user. The public
 * addMoney and delMoney set the chosen service id and price, which drive the bottom order bar and
 * the order request. A call delegate added in initData and removed in onDestroy reports the start
 * and end of calls placed from here.
 */
package com.solneza.app.ui.activity.find;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.app.AppFragment;
import com.solneza.app.audiocall.model.MyTRTCCallingDelegate;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.audiocall.model.UserModel;
import com.solneza.app.audiocall.ui.TRTCAudioCallActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideBlurTransformation;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.find.ChatOffTalkApi;
import com.solneza.app.request.find.ChatOnTalkApi;
import com.solneza.app.request.find.ChatTalkTimeApi;
import com.solneza.app.request.find.InfoBuyServiceApi;
import com.solneza.app.request.find.InfoTeachApi;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.response.find.ChatTalkTimeBean;
import com.solneza.app.response.find.InfoTeachBean;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.me.FansBrowseActivity;
import com.solneza.app.ui.activity.me.MoneyActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.dialog.MessageDialog;
import com.solneza.app.ui.fragment.find.FindCommentFragment;
import com.solneza.app.ui.fragment.find.FindDynamicFragment;
import com.solneza.app.ui.fragment.find.FindServiceFragment;
import com.solneza.app.ui.fragment.find.FindUserDataFragment;
import com.solneza.app.widget.StatusLayout;
import com.solneza.app.widget.XCollapsingToolbarLayout;
import com.solneza.base.FragmentPagerAdapter;
import com.solneza.widget.layout.NestedViewPager;

import java.util.List;

/**
 * 用户资料
 * */
public class FindUserDataActivity extends AppActivity implements XCollapsingToolbarLayout.OnScrimsListener, StatusAction {

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppCompatImageView mIvTitleAvatar, mIvAvatar, mIvIcon;
    private AppCompatTextView mTvTitleName, mTvNickName, mTvSelfTitle, mTvWorkingYears,
            mTvFans, mTvServiceNum, mTvStar, mTvGoodAt, mTvPrice, mBtnXiaDan, mBtnTvGuanZhu;
    /**
     * Id of the chosen service, set only by addMoney and sent by httpXiaDan; it stays null until
     * addMoney runs.
     */
    private Integer mId;

    private FragmentPagerAdapter<AppFragment<FindUserDataActivity>> mAdapter;

    private TabLayout mTabLayout;
    private NestedViewPager mViewPager;

    /**
     * Profile response, null until the InfoTeachApi request succeeds; the click handlers and the
     * call delegate read it.
     */
    private InfoTeachBean mData;
    /**
     * Call availability, remaining talk time and price from ChatTalkTimeApi, null until that
     * request succeeds.
     */
    private ChatTalkTimeBean mChatTalkTimeBean;
    /**
     * True from an incoming invitation until that call ends, so the delegate reports only calls
     * placed from this screen.
     */
    private Boolean isInvited = false;

    /**
     * Bottom bar with the price and the order button; it is shown only on tab 1 with a nonzero
     * price, or after addMoney with a positive amount.
     */
    private View mllBottomMoney;

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_activity_user_data;
    }

    @Override
    protected void initView() {
        mCollapsingToolbarLayout = findViewById(R.id.ctl_bar);
        LinearLayoutCompat mLlTop = findViewById(R.id.ll_top);
        Toolbar mTopToolbar = findViewById(R.id.too_title);
        // Both the expanded header and the collapsed toolbar get status-bar padding, so the
        // content of each sits below the status bar.
        ImmersionBar.setTitleBar(this, mLlTop);
        ImmersionBar.setTitleBar(this, mTopToolbar);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mIvTitleAvatar = findViewById(R.id.iv_title_avatar);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvIcon = findViewById(R.id.iv_icon);
        mTvNickName = findViewById(R.id.tv_nick_name);
        mTvSelfTitle = findViewById(R.id.tv_self_title);
        mTvWorkingYears = findViewById(R.id.tv_working_years);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mTvFans = findViewById(R.id.tv_fans);
        mTvServiceNum = findViewById(R.id.tv_service_num);
        mTvStar = findViewById(R.id.tv_star);
        mTvGoodAt = findViewById(R.id.tv_good_at);
        mllBottomMoney = findViewById(R.id.ll_bottom_money);
        mTvPrice = findViewById(R.id.tv_price);
        mBtnXiaDan = findViewById(R.id.btn_xia_dan);
        mBtnTvGuanZhu = findViewById(R.id.btn_tv_guan_zhu);
        // The toolbar avatar stays hidden while the header is expanded; onScrimsStateChange shows
        // it once the header collapses.
        mIvTitleAvatar.setVisibility(View.INVISIBLE);
        // The order button is registered by view and the others by id, which matches how onClick
        // tests them.
        setOnClickListener(mBtnXiaDan);
        setOnClickListener(R.id.btn_tv_si_liao, R.id.btn_tong_hua, R.id.btn_tv_guan_zhu, R.id.btn_ll_fen_si);
        mCollapsingToolbarLayout.setOnScrimsListener(this);
        // One Bundle is shared by all four fragments, so each receives the same "id" string extra.
        Bundle mBundle = new Bundle();
        mBundle.putString("id", getString("id"));
        FindUserDataFragment mFindUserDataFragment = FindUserDataFragment.newInstance();
        mFindUserDataFragment.setArguments(mBundle);

        FindServiceFragment mFindServiceFragment = FindServiceFragment.newInstance();
        mFindServiceFragment.setArguments(mBundle);
        FindCommentFragment mFindCommentFragment = FindCommentFragment.newInstance();
        mFindCommentFragment.setArguments(mBundle);
        FindDynamicFragment mFindDynamicFragment = FindDynamicFragment.newInstance();
        mFindDynamicFragment.setArguments(mBundle);

        // The tabs follow the pager, whose pages are added below in this order; position 1 is the
        // service page that onPageSelected checks.
        mTabLayout.setupWithViewPager(mViewPager);
        mAdapter = new FragmentPagerAdapter<>(this);
        mAdapter.addFragment(mFindUserDataFragment, "介绍");
        mAdapter.addFragment(mFindServiceFragment, "服务");
        mAdapter.addFragment(mFindCommentFragment, "评价");
        mAdapter.addFragment(mFindDynamicFragment, "动态");
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The bar appears only on page 1 and only when the price text is not "0.0"; after
                // delMoney(0.0) the text is "0.0", so returning to the tab keeps it hidden, while
                // after addMoney(50.0, 3) the text "50.0" shows it.
                CharSequence mMoneyText = mTvPrice.getText();
                if (position == 1){
                    if (StringUtils.equals("0.0", mMoneyText)) {
                        mllBottomMoney.setVisibility(View.GONE);
                    }else {
                        mllBottomMoney.setVisibility(View.VISIBLE);
                    }
                }else {
                    mllBottomMoney.setVisibility(View.GONE);
                }
            }
        });
        // The loading state lasts until refreshView calls showComplete after the profile request
        // succeeds.
        showEmptyLoading();
    }

    /**
     * 设置状态栏深色字体模式
     */
    @Override
    public boolean isStatusBarDarkFont() {
        // Dark status-bar text only while the header is collapsed and its scrim shows; before the
        // layout field is assigned this returns false.
        return mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.isScrimsShown();
    }

    @Override
    protected void initData() {
        // Starts both profile requests, then adds the call delegate, which onDestroy removes.
        httpData();
        //添加通话监听
        TRTCCalling.sharedInstance(this).addDelegate(myTRTCCallingDelegate);
    }

    @Override
    public void onClick(View view) {
        // The fans branch returns at once; each other view matches just one of the if blocks
        // below.
        if (view.getId() == R.id.btn_ll_fen_si) {
            Bundle mBundle = new Bundle();
            // Opens the fans list for the loaded profile's numeric id with a fixed type string.
            mBundle.putInt("id", mData.getInfo().getId());
            mBundle.putString("type", "type_teacer");
            ActivityUtils.startActivity(mBundle, FansBrowseActivity.class);
            return;
        }

        if (view == mBtnXiaDan) {
            // judgeMe runs first in each action, so one's own profile can't be ordered, messaged,
            // called or followed.
            if (judgeMe()) return;
            httpXiaDan();
        }

        if (view.getId() == R.id.btn_tv_si_liao) {
            if (judgeMe()) return;
            // Type 1 chat with the teacher's id as a string and the nickname as the chat name.
            ChatInfoBean mChatInfoBean = new ChatInfoBean();
            mChatInfoBean.setType(1);
            mChatInfoBean.setChatName(mData.getInfo().getNickName());
            mChatInfoBean.setId(String.valueOf(mData.getInfo().getId()));
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("chatInfo", mChatInfoBean);
            ActivityUtils.startActivity(mBundle, ChatActivity.class);
        }

        //通话
        if (view.getId() == R.id.btn_tong_hua) {
            if (judgeMe()) return;
            // Nothing to check until the talk time has arrived; its request may also have failed.
            if (mChatTalkTimeBean == null) return;
            //判断对方是否开通通话
            if (mChatTalkTimeBean.getIsTalk() == 0) {
                toast("老师暂未开通通话");
                return;
            }
            //判断余额
            if (mChatTalkTimeBean.getTalkTime() < 300) {
                MessageDialog.Builder mMDBuilder = new MessageDialog.Builder(getContext());
                mMDBuilder.setTitle("余额不足");
                mMDBuilder.setMessage("余额不足,请充值");
                mMDBuilder.setListener(dialog -> {
                    ActivityUtils.startActivity(MoneyActivity.class);
                });
                mMDBuilder.show();
                return;
            }
            // The current user is the JSON stored under "UserBean" in SPStaticUtils; judgeMe and
            // the delegate read it the same way.
            LoginBean mUserBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
            UserModel mUserModel = new UserModel();
            mUserModel.userId = mUserBean.getUid();
            mUserModel.userAvatar = mUserBean.getAvatar();
            mUserModel.userName = mUserBean.getNickname();
            UserModel mCallUserModel = new UserModel();
            // The callee id is the teacher's numeric id as a string, the same id used for chat and
            // compared in judgeMe.
            mCallUserModel.userId = String.valueOf(mData.getInfo().getId());
            mCallUserModel.userAvatar = mData.getInfo().getAvatar();
            mCallUserModel.userName = mData.getInfo().getNickName();
            TRTCAudioCallActivity.startCallSomeone(this, mUserModel, mCallUserModel);
        }

        if (view.getId() == R.id.btn_tv_guan_zhu) {
            if (judgeMe()) return;
            // An isAttention of 1 means followed, so a click sends the cancel request when
            // followed and the follow request otherwise; the flag and label change only in
            // onSucceed, so a failed request leaves the button as it was.
            if (mData.getIsAttention() == 1) {
                DynamicCancelAttentionApi mApi = new DynamicCancelAttentionApi();
                mApi.setId(mData.getInfo().getId());
                EasyHttp.post(this)
                        .api(mApi)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> data) {
                                super.onSucceed(data);
                                mData.setIsAttention(0);
                                mBtnTvGuanZhu.setText(mData.getIsAttention() == 1 ? "已关注" : "关注");
                            }
                        });
            } else {
                DynamicAttentionApi mApi = new DynamicAttentionApi();
                mApi.setId(mData.getInfo().getId());
                EasyHttp.post(this)
                        .api(mApi)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> data) {
                                super.onSucceed(data);
                                mData.setIsAttention(1);
                                mBtnTvGuanZhu.setText(mData.getIsAttention() == 1 ? "已关注" : "关注");
                            }
                        });
            }
        }
    }

    /*
    * 判断是不是自己
     */
    private boolean judgeMe() {
        LoginBean mUserBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        // The uid is stored as a string and parsed to compare with the profile's int id; uid "42"
        // and profile id 42 make isMe true and show the toast.
        boolean isMe = (mData.getInfo().getId() == Integer.parseInt(mUserBean.getUid()));
        if (isMe) {
            toast("不能给自己打电话、下单、私聊、关注");
        }
        return isMe;
    }

    private void httpData() {
        // The two requests below run independently and may finish in either order, so mData and
        // mChatTalkTimeBean are each null until their own callback runs.
        InfoTeachApi mApi = new InfoTeachApi();
        mApi.setTeach_uid(getString("id"));
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpData<InfoTeachBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<InfoTeachBean> data) {
                        super.onSucceed(data);
                        // mData is assigned before refreshView because refreshView reads mData for
                        // the follow label, while the other fields come from its parameter.
                        mData = data.getData();
                       refreshView(mData);
                    }
                });
        ChatTalkTimeApi mTalkTimeApi = new ChatTalkTimeApi();
        mTalkTimeApi.setId(getString("id"));
        EasyHttp.get(this)
                .api(mTalkTimeApi)
                .request(new HttpCallback<HttpData<ChatTalkTimeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChatTalkTimeBean> data) {
                        super.onSucceed(data);
                        mChatTalkTimeBean = data.getData();
                        // Fills the call price label by putting the talk-time price into the 钻石N分钟
                        // format string.
                        AppCompatTextView mTv = findViewById(R.id.tv_price_money);
                        mTv.setText(String.format(getString(R.string.钻石N分钟), mChatTalkTimeBean.getPrice()));
                    }
                });
    }

    //下单
    private void httpXiaDan() {
        // No id (nothing chosen yet, mId is set only through addMoney) or an id of 0 counts as
        // nothing selected and shows the 请选择 prompt.
        if (mId == null || mId == 0) {
            toast(R.string.请选择);
            return;
        }
        // Posts the chosen service id; on success a toast confirms the order, and any failure,
        // whatever the exception, shows the same balance dialog leading to MoneyActivity.
        InfoBuyServiceApi mApi = new InfoBuyServiceApi();
        mApi.setId(mId);
        EasyHttp.post(this)
                .api(mApi)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast("下单成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        MessageDialog.Builder mMDBuilder = new MessageDialog.Builder(getContext());
                        mMDBuilder.setTitle("余额不足");
                        mMDBuilder.setMessage("余额不足,请充值");
                        mMDBuilder.setListener(dialog -> {
                            ActivityUtils.startActivity(MoneyActivity.class);
                        });
                        mMDBuilder.show();
                    }
                });
    }

    private void refreshView(InfoTeachBean data) {
        // showComplete replaces the loading state set in initView.
        showComplete();
        //背景图
        GlideApp.with(this)
                .load(data.getInfo().getAvatar())
                .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(this)))
                .into(mIvIcon);
        //头像
        GlideApp.with(this)
                .load(data.getInfo().getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mIvAvatar);
        //导航栏头像
        GlideApp.with(this)
                .load(data.getInfo().getAvatar())
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(mIvTitleAvatar);
        //昵称
        mTvNickName.setText(data.getInfo().getNickName());
        //头衔
        mTvSelfTitle.setText(data.getInfo().getSelfTitle());
        //粉丝
        mTvFans.setText(String.valueOf(data.getInfo().getFans()));
        //星级
        mTvStar.setText(String.valueOf(data.getInfo().getStar()));
        //服务人次
        mTvServiceNum.setText(String.valueOf(data.getInfo().getServiceNum()));
        //从业
        mTvWorkingYears.setText(String.format(getString(R.string.从业N年), data.getInfo().getWorkingYears()));
        //设置状态
        mBtnTvGuanZhu.setText(mData.getIsAttention() == 1 ? "已关注" : "关注");
    }

    /**
     * {@link XCollapsingToolbarLayout.OnScrimsListener}
     */

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        // shown is true when the header has collapsed: the back arrow turns black, the status text
        // turns dark, and the toolbar shows the nickname and avatar; false reverses each step.
        if (shown) {
            getTitleBar().setLeftIcon(R.drawable.bar_arrows_left_black);
            // CollapsingToolbarLayout 已经收缩，Toolbar 已经展开
            getStatusBarConfig().statusBarDarkFont(true).init();
            // Copies the nickname from the header view, so the toolbar shows whatever refreshView
            // last set.
            mTvTitleName.setText(mTvNickName.getText());
            mIvTitleAvatar.setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setLeftIcon(R.drawable.bar_arrows_left_white);
            // CollapsingToolbarLayout 已经展开，Toolbar 已经收缩
            getStatusBarConfig().statusBarDarkFont(false).init();
            mTvTitleName.setText("");
            mIvTitleAvatar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the chosen id and price text and shows the bar only for a positive price; it never
     * hides the bar. addMoney(0.0, 5) sets mId to 5 and the text to "0.0" and leaves the bar's
     * visibility as it was.
     */
    public void addMoney(Double lMoney, Integer id) {
        mId = id;
        mTvPrice.setText(String.valueOf(lMoney));
        if (lMoney > 0.0) {
            mllBottomMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the price text and hides the bar only when the amount is exactly 0.0; mId keeps its
     * last value.
     */
    public void delMoney(Double lMoney) {
        mTvPrice.setText(String.valueOf(lMoney));
        if (lMoney == 0.0) {
            mllBottomMoney.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // A closed profile no longer reports the talks of later calls.
        TRTCCalling.sharedInstance(this).removeDelegate(myTRTCCallingDelegate);
        super.onDestroy();
    }

    /**
     * 通话监听
     */
    private final MyTRTCCallingDelegate myTRTCCallingDelegate = new MyTRTCCallingDelegate() {
        // An incoming call marks isInvited, so the callbacks below skip reporting until onCallEnd
        // clears it.
        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            isInvited = true;
        }

        @Override
        public void onUserEnter(String userId) {
            // When the other side joins a call placed from here, posts ChatOnTalkApi with the
            // user's uid and the teacher id; the empty callback leaves the result to
            // HttpCallback's own handling.
            if (!isInvited) {
                LoginBean mUserBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
                //上传通话时间到系统
                ChatOnTalkApi mChatOnTalkApi = new ChatOnTalkApi();
                mChatOnTalkApi.setUser_id(mUserBean.getUid());
                mChatOnTalkApi.setTeacher_id(String.valueOf(mData.getInfo().getId()));
                EasyHttp.post(FindUserDataActivity.this)
                        .api(mChatOnTalkApi)
                        .request(new HttpCallback<HttpData<String>>(FindUserDataActivity.this) {
                        });
            }
        }

        @Override
        public void onCallEnd() {
            // Posts ChatOffTalkApi under the same condition as onUserEnter, so each reported start
            // gets a matching end.
            if (!isInvited) {
                LoginBean mUserBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
                //上传通话时间到系统
                ChatOffTalkApi mChatOffTalkApi = new ChatOffTalkApi();
                mChatOffTalkApi.setUser_id(mUserBean.getUid());
                mChatOffTalkApi.setTeacher_id(String.valueOf(mData.getInfo().getId()));
                EasyHttp.post(FindUserDataActivity.this)
                        .api(mChatOffTalkApi)
                        .request(new HttpCallback<HttpData<String>>(FindUserDataActivity.this) {
                        });
            }
            // Cleared after every call, so the next call counts as placed from here unless
            // onInvited sets it again.
            isInvited = false;
        }
    };
}
