/*
 * A paged list of service orders for one tab, chosen by the int "type" argument: 1 for in
 * progress, 2 for completed. initData sets that type on both the request and the adapter and
 * triggers a refresh. The refresh resets paging, and httpData then replaces or appends rows
 * depending on the refresh layout's state, advancing the page only after a full page of 20. After
 * each refresh a one-second timer counts down each loaded order. A row's button either posts a
 * completion and removes the row, or opens the evaluation screen.
 */
package com.solneza.app.ui.fragment.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.OrderCompleteApi;
import com.solneza.app.request.me.OrderOrderServiceApi;
import com.solneza.app.response.me.OrderOrderServiceBean;
import com.solneza.app.ui.activity.me.OrderEvaluateActivity;
import com.solneza.app.ui.activity.me.UserServiceOrderActivity;
import com.solneza.app.ui.adapter.me.ServiceOrderAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 *    desc   : 我的-订单页面-半部分fragment
 */
public class ServiceOrderFragment extends AppFragment<UserServiceOrderActivity> implements StatusAction {

    /**
     * Mutable boxed constants; comparing them with the int from getInt unboxes them, so ==
     * compares values.
     */
    public static Integer Type_Proceed = 1; //进行中
    public static Integer Type_Complete = 2;//已完成

    public static ServiceOrderFragment newInstance() {
        return new ServiceOrderFragment();
    }

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    /**
     * Request object shared by refresh and load-more; its page field carries the paging position
     * between calls.
     */
    private OrderOrderServiceApi mApi;
    private ServiceOrderAdapter mAdapter;

    /**
     * At most one timer is kept: startTime cancels the previous one and onDestroy cancels the
     * last.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_service_order;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        ((SimpleItemAnimator) mRvList.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ServiceOrderAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);

        // Only this child id fires the item-child click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_wan_cheng_of_ping_jia);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter, view, position));
    }

    @Override
    protected void initData() {
        mApi = new OrderOrderServiceApi();
        // A "type" other than 1 or 2 leaves the type unset on both the request and the adapter.
        if (getInt("type") == Type_Proceed) {
            mApi.setType(Type_Proceed);
            mAdapter.setType(Type_Proceed);
        } else if (getInt("type") == Type_Complete) {
            mApi.setType(Type_Complete);
            mAdapter.setType(Type_Complete);
        }
        // Runs OnRefreshListener, which resets paging and loads the first page.
        mSrlLayout.autoRefresh();
    }

    /**
     * RecyclerView-ChildView点击事件
     */
    private void OnItemChildClickListener(BaseQuickAdapter<OrderOrderServiceBean, BaseViewHolder> adapter, View view, int position) {

        // The bean is captured now so that the success callback removes this exact object even if
        // the list has changed in the meantime.
        OrderOrderServiceBean orderOrderServiceBean = adapter.getData().get(position);

        int type = getInt("type");
        if (type == Type_Proceed) {
            //完成服务
            OrderCompleteApi orderCompleteApi = new OrderCompleteApi();
            orderCompleteApi.setId(orderOrderServiceBean.getId());

            EasyHttp.post(this)
                    .api(orderCompleteApi)
                    .request(new HttpCallback<Void>(this) {
                        @Override
                        public void onSucceed(Void data) {
                            super.onSucceed(data);
                            //移除当前Item
                            adapter.remove(orderOrderServiceBean);
                            adapter.notifyItemChanged(position);
                            if (adapter.getData().isEmpty()) {
                                // When the last order is removed the empty layout is shown, and
                                // tapping it retries through onShowEmpty.
                                showEmpty(ServiceOrderFragment.this::onShowEmpty);
                            }
                        }
                    });
        }
        if (type == Type_Complete) {
            //评价服务
            Bundle bundle = new Bundle();
            // The order id is passed as an int under "id" to the evaluation screen.
            bundle.putInt("id", orderOrderServiceBean.getId());
            ActivityUtils.startActivity(bundle, OrderEvaluateActivity.class);
        }
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // Paging restarts at page 1 with 20 per page; httpData treats any page shorter than 20 as
        // the last one.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Loads whichever page httpData advanced to after the last full page.
        httpData();
    }

    /**
     * 在点击加载时回调
     */
    private void onShowEmpty(View view) {
        // Hides the empty layout before refreshing, so the list is visible again if data comes
        // back.
        showComplete();
        //自动刷新
        mSrlLayout.autoRefresh();
    }

    /**
     * 通过接口联网，拉取数据
     */
    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<OrderOrderServiceBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<OrderOrderServiceBean> data) {
                        super.onSucceed(data);
                        // The page's items sit in the inner data of the outer data object.
                        List<OrderOrderServiceBean> list = data.getData().getData();

                        // An empty page after a load-more ends paging and keeps the loaded orders;
                        // an empty first page shows the empty layout.
                        if (list.isEmpty()) {
                            // Loading means a load-more is in progress, as opposed to Refreshing
                            // for a pull-down refresh.
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(ServiceOrderFragment.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();

                        // A refresh replaces the whole list and restarts the timer; a load-more
                        // only appends, and the running timer picks up the new rows on its next
                        // tick.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                            //刷新后开启内部定时器
                            startTime();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }

                        // For example a full page of 20 on refresh moves the page from 1 to 2,
                        // while a page of 12 marks that there is no more data.
                        if (list.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both are called because either a refresh or a load-more may be in
                        // progress; whichever one is active ends in its failure state.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * 开启计时器
     */
    private void startTime() {
        // 只保留一个计时器，避免重复刷新后倒计时加速
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs for 86,400,000 ms (24 hours), ticking every 1000 ms, so up to 86,400 ticks;
        // onFinish does nothing, so countdowns stop after that.
        mCountDownTimer = new CountDownTimer(3600 * 1000 * 24, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //获取列表倒计时时间
                List<OrderOrderServiceBean> list = mAdapter.getData();
                //做循环 修改列表倒计时时间
                for (int i = 0; i < list.size(); i++) {
                    //获取adapter对应item的秒数
                    long time = list.get(i).getCountDownTime();
                    //做秒数判断，防止负数
                    if (time > 1) {
                        //修改秒数
                        time -= 1;
                        // Only items above 1 are decremented, so a count never drops below 1. The
                        // flag is true after every tick except the one that brings the count to 1,
                        // when it is flipped from its previous value; only changed items are
                        // redrawn.
                        list.get(i).setCountDownTime(time);
                        //控制item冒号闪烁
                        list.get(i).setTimeFlag(time > 1 || !list.get(i).isTimeFlag());
                        //通知adapter更新item
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that ticks stop touching the adapter once the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
