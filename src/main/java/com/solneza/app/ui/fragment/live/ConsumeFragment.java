/*
 * Lists consumption records for the live room of the attaching LiveActivity, 20 per page, with
 * pull-to-refresh and load-more. initData builds one LiveConsumeApi from the "type" argument and
 * the room id, then starts a refresh. Both gestures lead to httpData, which sends the request's
 * current page. The refresh path resets the page to 1 and each full response advances it, so the
 * request object carries the paging position between loads. The refresh layout's state decides
 * whether a response replaces the list or extends it.
 */
package com.solneza.app.ui.fragment.live;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.live.LiveConsumeApi;
import com.solneza.app.response.live.LiveConsumeBean;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.adapter.live.ConsumeAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class ConsumeFragment extends AppFragment<LiveActivity> implements  StatusAction{

    public static ConsumeFragment newInstance() {
        return new ConsumeFragment();
    }
    public static final String Type_Day="1";
    public static final String Type_Week="2";
    public static final String Type_Month="3";

    private  StatusLayout mStaLayout;
    @Override
    public StatusLayout getStatusLayout() {
        // Returns the layout cached in initView, so it is null until initView has run.
        return mStaLayout;
    }

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private final SparseArray<View> array=new SparseArray<>();

    private ConsumeAdapter mAdapter;

    private LiveConsumeApi mApi;

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_consume;
    }

    @Override
    protected void initView() {
        mStaLayout=findViewById(R.id.sta_layout);
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(refreshLayout -> OnRefreshListener(refreshLayout));
        mSrlLayout.setOnLoadMoreListener(refreshLayout -> OnLoadMoreListener(refreshLayout));

        mAdapter=new ConsumeAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);

    }
    @Override
    protected void initData() {
        LogUtils.d("类型" + getString("type"));
        mApi=new LiveConsumeApi();
        mApi.setType(getString("type"));
        // The room id is taken from the attaching activity's data, so this requires a LiveActivity
        // whose mData is already set.
        mApi.setId(Integer.valueOf(getAttachActivity().mData.getRoomId()));
        // Comes after the request is configured, because the refresh it starts reaches mApi
        // through OnRefreshListener.
        mSrlLayout.autoRefresh();
    }


    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // Page 1 with 20 per page; 20 is also the count httpData compares against to detect the
        // last page.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();

    }
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }



    private void onShowEmpty(View view) {
        // Tapping the empty view hides the status view and refreshes from page 1.
        showComplete();
        mSrlLayout.autoRefresh();
    }

    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<LiveConsumeBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<LiveConsumeBean> result) {
                        super.onSucceed(result);
                        List<LiveConsumeBean> data = result.getData().getData();
                        // An empty load-more page ends paging; an empty first page shows the
                        // empty view.
                        if (data.isEmpty()) {
                            // A load-more that returns nothing finishes with no more data and
                            // leaves the list unchanged.
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(view -> onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(data);
                            mSrlLayout.finishRefresh();
                        }
                        // Not matched during a refresh, whose state is Refreshing, so appended
                        // pages come only from load-more gestures.
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(data);
                            mSrlLayout.finishLoadMore();
                        }
                        // For example, a first page of 20 advances the request to page 2, and a
                        // following page of 12 is appended and turns load-more off.
                        if (data.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }
                });
    }


}
