/*
 * Lists orders from TeachOrderListApi in a vertical list, loaded 20 at a time through a
 * pull-to-refresh layout, with the "type" argument copied into the request and the adapter.
 * httpData replaces the list on refresh and appends on load-more. After each successful refresh,
 * startTime runs a one-second timer that lowers every order's countdown in the adapter's data. The
 * timer is shared state: it is cancelled before a new one starts and again when the fragment is
 * destroyed. Tapping an order's message button opens ChatActivity with that order's user.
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
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.TeachOrderListApi;
import com.solneza.app.response.me.OrderOrderServiceBean;
import com.solneza.app.ui.activity.me.TeacherOrderManagerActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.me.TeacherOrderManagerAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class TeacherOrderManagerFragment extends AppFragment<TeacherOrderManagerActivity> implements StatusAction {

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private TeacherOrderManagerAdapter mAdapter;

    /**
     * Expected "type" values; comparing them with getInt unboxes them, so the checks compare by
     * value.
     */
    public static Integer Type_Proceed = 1;
    public static Integer Type_Complete = 2;

    /**
     * Reused for every request; its page number is reset on refresh and advanced after each full
     * page.
     */
    private TeachOrderListApi mApi;

    /**
     * Single countdown timer; at most one runs because startTime cancels the previous one first.
     */
    private CountDownTimer mTimer;

    public static TeacherOrderManagerFragment newInstance() {
        return new TeacherOrderManagerFragment();
    }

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
        mAdapter = new TeacherOrderManagerAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.btn_ll_xiao_xi);
        // The lambda passes the typed mAdapter instead of the callback's wildcard adapter, so the
        // handler can read OrderOrderServiceBean items directly.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter, view, position));
    }

    @Override
    protected void initData() {
        mApi = new TeachOrderListApi();

        // A type other than 1 or 2 leaves both types unset; the refresh still runs.
        if (getInt("type") == Type_Proceed) {
            mApi.setType(Type_Proceed);
            mAdapter.setType(Type_Proceed);
        } else if (getInt("type") == Type_Complete) {
            mApi.setType(Type_Complete);
            mAdapter.setType(Type_Complete);
        }

        mSrlLayout.autoRefresh();
    }

    /**
     * Builds a ChatInfoBean with type 1, the order's nickname as chat name and its user id as a
     * string, and passes it under "chatInfo" to ChatActivity.
     */
    private void OnItemChildClickListener(BaseQuickAdapter<OrderOrderServiceBean, BaseViewHolder> baseQuickAdapter, View view, int position) {
        OrderOrderServiceBean bean = baseQuickAdapter.getData().get(position);

        ChatInfoBean info = new ChatInfoBean();
        info.setType(1);
        info.setChatName(bean.getNickName());
        info.setId(String.valueOf(bean.getUserId()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", info);
        ActivityUtils.startActivity(bundle, ChatActivity.class);
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // Restarts at page 1 with 20 per page; httpData uses the same 20 to detect the last page.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    /**
     * Sends mApi as is, relying on httpData having advanced the page after the last full page.
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }

    /**
     * Tapping the empty view hides it and refreshes again from page 1.
     */
    private void onShowEmpty(View v) {
        showComplete();
        mSrlLayout.autoRefresh();
    }

    //请求数据
    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<OrderOrderServiceBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<OrderOrderServiceBean> result) {
                        super.onSucceed(result);

                        List<OrderOrderServiceBean> list = result.getData().getData();
                        // An empty page after a load-more ends paging and keeps the loaded orders.
                        if (list.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            // An empty first page shows the empty view; the adapter keeps its
                            // previous data and no timer is started.
                            showEmpty(view -> onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                        }

                        showComplete();
                        //刷新
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);

                            mSrlLayout.finishRefresh();
                            // The timer starts only after a refresh. Load-more does not restart
                            // it, but each tick reads the adapter's current data, so appended
                            // orders are counted down too.
                            startTime();
                        }

                        //加载
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }

                        //设置没有更多数据
                        if (list.size() < 20) {
                            // A short page, for example 7 items, ends paging without advancing the
                            // page number.
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // A full page of 20 moves on, so after page 1 the next load-more
                            // requests page 2.
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both finishers are called because the same callback serves refresh and
                        // load-more.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }

    // 每秒将各订单的倒计时减一
    private void startTime() {
        // Cancelling first keeps repeated refreshes from running two timers that would each lower
        // the counters every second.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Ticks every 1000 ms for up to 24 hours; onFinish is empty, so after that the counters
        // stop changing.
        mTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                List<OrderOrderServiceBean> list = mAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    long time = list.get(i).getCountDownTime();
                    // Only counters above 1 are lowered, so a counter stops at 1. For a counter at
                    // 3 the tick sets 2 and timeFlag true. At 2 it sets 1, and timeFlag becomes
                    // false if it was true, or true if it was false.
                    if (time > 1) {
                        time--;
                        list.get(i).setCountDownTime(time);
                        list.get(i).setTimeFlag(!(time <= 1 && list.get(i).isTimeFlag()));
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
        // Cancelling here stops ticks from updating the adapter after the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
