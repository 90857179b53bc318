/*
 * Lists money log entries from InfoMoneyLogApi in a vertical list, loaded 20 at a time through a
 * pull-to-refresh layout. The "type" argument goes unchanged to both the request and the adapter.
 * Refresh resets the request to page 1 and load-more reuses the page already advanced. httpData
 * replaces the adapter data on refresh, appends it on load-more, and ends paging when a page comes
 * back short.
 */
package com.solneza.app.ui.fragment.me;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.InfoMoneyLogApi;
import com.solneza.app.response.me.InfoMoneyLogBean;
import com.solneza.app.ui.activity.me.MoneyDataRecordActivity;
import com.solneza.app.ui.adapter.me.WithdrawalOfPayAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class WithdrawalOfPayFragment extends AppFragment<MoneyDataRecordActivity> implements StatusAction {

    private StatusLayout mStaLayout;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    /**
     * These are the expected values of the "type" argument: 1 lists recharges (充值记录) and 2
     * withdrawals (提现记录). The argument is passed to the request and adapter without being
     * checked against them.
     */
    public static final Integer Pay_Type = 1;
    public static final Integer Withdrawal_Type = 2;
    private WithdrawalOfPayAdapter mAdapter;
    /**
     * Reused for every request; its page number is the only paging state.
     */
    private InfoMoneyLogApi mApi;

    public static WithdrawalOfPayFragment newInstance() {
        return new WithdrawalOfPayFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_withdeawal_of_pay;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new WithdrawalOfPayAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mSrlLayout.autoRefresh();
        mApi = new InfoMoneyLogApi();
        // Passes whatever int the "type" argument holds, so the request and the adapter always get
        // the same value.
        mApi.setType(getInt("type"));
        mAdapter.setType(getInt("type"));
    }

    // 刷新
    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // Restarts at page 1 with 20 per page; httpData compares each page's size with the same
        // 20.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    // 加载
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Sends mApi unchanged, relying on httpData having advanced the page after the last full
        // page.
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
        // The callback is bound to this fragment; the layout state at response time decides
        // whether the page replaces or extends the list.
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<InfoMoneyLogBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<InfoMoneyLogBean> result) {
                        super.onSucceed(result);

                        List<InfoMoneyLogBean> list = result.getData().getData();
                        // An empty load-more page ends paging. An empty first page shows the
                        // empty view.
                        if (list.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            // The adapter's previous data is left in place behind the empty view.
                            showEmpty(view -> onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                        }

                        showComplete();
                        //刷新
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);

                            mSrlLayout.finishRefresh();
                        }

                        //加载
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }

                        //设置没有更多数据
                        if (list.size() < 20) {
                            // A page shorter than 20, for example 12 entries, is treated as the
                            // last one, and the page number stays where it is.
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // A full page of 20 advances the request, so after page 1 the next
                            // load-more fetches page 2.
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }
                });
    }
}
