/*
 * Shows a paged list of money records of one type in a pull-to-refresh list. The type comes from
 * the fragment argument "type" and goes to both the request and the adapter. Refresh resets the
 * request to page 1 with 20 rows; load-more reuses the request, whose page has been advanced by
 * the previous full response. One response handler decides from the layout's current state whether
 * to replace or append rows and whether paging has ended, and falls back to the empty state view
 * on an empty first page.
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
import com.solneza.app.request.me.InfoMoneyLog2Api;
import com.solneza.app.response.me.InfoMoneyLog2Bean;
import com.solneza.app.ui.activity.me.MoneyDataRecordActivity;
import com.solneza.app.ui.adapter.me.ConsumeOfEarningsAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class ConsumeOfEarningsFragment extends AppFragment<MoneyDataRecordActivity> implements StatusAction {

    public static final Integer Consume_Type = 1;
    public static final Integer Earnings_Type = 2;

    public static ConsumeOfEarningsFragment newInstance() {
        return new ConsumeOfEarningsFragment();
    }

    private StatusLayout mStaLayout;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    @Override
    public StatusLayout getStatusLayout() {
        // Looked up on each call rather than kept in a field.
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mAdapter = new ConsumeOfEarningsAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
    }

    private InfoMoneyLog2Api mApi;
    private ConsumeOfEarningsAdapter mAdapter;

    @Override
    protected void initData() {
        // The refresh callback uses mApi, which is created just below, so this depends on
        // autoRefresh invoking the listener after initData returns rather than synchronously.
        mSrlLayout.autoRefresh();
        mApi = new InfoMoneyLog2Api();
        // The same argument value sets both the request filter and the adapter's type.
        mApi.setType(getInt("type"));
        mAdapter.setType(getInt("type"));
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        // The page size of 20 must match the size check in httpData that decides whether more
        // pages exist.
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // No page change here; httpData already advanced the page after the last full response.
        httpData();
    }

    /**
     * Hides the empty view and starts a fresh refresh from page 1.
     */
    private void onShowEmpty(View v) {
        showComplete();
        mSrlLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_consume_of_earnings;
    }

    private void httpData(){
        EasyHttp.get(this).api(mApi)
                .request(new HttpCallback<HttpListData<InfoMoneyLog2Bean>>(this) {

            @Override
            public void onSucceed(HttpListData<InfoMoneyLog2Bean> result) {
                super.onSucceed(result);
                List<InfoMoneyLog2Bean> data = result.getData().getData();
                if (data.isEmpty()) {
                    // An empty load-more page ends paging. An empty first page shows the empty
                    // state; tapping it starts a new refresh.
                    if (mSrlLayout.getState() == RefreshState.Loading) {
                        mSrlLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    showEmpty(v -> onShowEmpty(v));
                    mSrlLayout.finishRefresh();
                    return;
                }
                showComplete();
                // Refreshing replaces the rows; after finishRefresh the state is no longer
                // Loading, so the append branch below does not also run.
                if (mSrlLayout.getState() == RefreshState.Refreshing) {
                    mAdapter.setNewInstance(data);
                    mSrlLayout.finishRefresh();
                }

                if (mSrlLayout.getState()  == RefreshState.Loading) {
                    mAdapter.addData(data);
                    mSrlLayout.finishLoadMore();
                }

                // A short page ends paging and leaves the page number unchanged; e.g. 20 rows on
                // page 1 set the page to 2, while 7 rows stop further loading. If the last full
                // page is exactly 20 rows, the next load returns empty and ends paging through the
                // branch above.
                if (data.size() < 20) {
                    mSrlLayout.finishLoadMoreWithNoMoreData();
                }else{
                    mApi.setPage(mApi.getPage() + 1);
                }
            }
        });
    }
}
