/*
 * Lists a teacher's services with pull-to-refresh and paging at twenty per page, lets the user
 * check at most one, and reports the checked price to the host activity. initData sets the teacher
 * id from the id argument and calls autoRefresh, which leads to OnRefreshListener and then
 * httpData. The shared mApi carries the page number between refresh and load-more. The first
 * successful response adds a header and makes the list visible.
 */
package com.solneza.app.ui.fragment.find;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.solneza.app.http.model.HttpListAppendData;
import com.solneza.app.request.find.TeachIndexServiceApi;
import com.solneza.app.response.find.TeachIndexServiceBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.adapter.find.FindServiceFragmentAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class FindServiceFragment extends AppFragment<FindUserDataActivity>
        implements StatusAction {

    public static FindServiceFragment newInstance() {
        return new FindServiceFragment();
    }

    private StatusLayout mStaLayout;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    private FindServiceFragmentAdapter mAdapter;
    private TeachIndexServiceApi mApi;

    @Override
    public StatusLayout getStatusLayout() {
        return mStaLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_service;
    }

    @Override
    protected void initView() {
        mStaLayout = findViewById(R.id.sta_layout);
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        // Kept hidden until the first response, so neither an empty list nor a list without its
        // header is seen.
        mRvList.setVisibility(View.INVISIBLE);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FindServiceFragmentAdapter();
        mRvList.setAdapter(mAdapter);
        // Only one service can be checked at a time
        mAdapter.setOnItemCheckedChangeListener((position) -> {
            // The listener gets the adapter position, which counts header views; subtracting them
            // gives the data index, e.g. with one header, position 3 maps to row 2.
            int newPosition = position - mAdapter.getHeaderLayoutCount();
            List<TeachIndexServiceBean> data = mAdapter.getData();
            // Unchecks every row except the tapped one, whose state the adapter has already set,
            // then redraws the whole list.
            for (int i = 0; i < data.size(); i++) {
                if (newPosition == i) {
                    continue;
                }
                data.get(i).setIsChecked(false);
            }
            mAdapter.notifyDataSetChanged();
            TeachIndexServiceBean teachIndexServiceBean = mAdapter.getData().get(newPosition);
            Integer id = teachIndexServiceBean.getId();
            Boolean isChecked = teachIndexServiceBean.getIsChecked();
            // The price comes as a string and is parsed; a checked row sends its price and id
            // through addMoney, an unchecked one calls delMoney with 0.0.
            Double price = Double.parseDouble(teachIndexServiceBean.getPrice());
            if (isChecked) {
                getAttachActivity().addMoney(price, id);
            } else getAttachActivity().delMoney(0.0);
        });
    }

    @Override
    protected void initData() {
        // Created once and reused, so the page number set by refresh and advanced by httpData
        // persists across calls.
        mApi = new TeachIndexServiceApi();
        mApi.setTeach_uid(getString("id"));
        mSrlLayout.autoRefresh();
    }

    private void OnRefreshListener(RefreshLayout layout) {
        // A refresh restarts at page 1 with 20 rows per page; load-more reuses whatever page
        // httpData last moved to.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout layout) {
        httpData();
    }

    /**
     * Retry action for the empty state: starts a new refresh.
     */
    private void onShowEmpty(View view) {
        mSrlLayout.autoRefresh();
        showComplete();
    }

    private void httpData() {
        EasyHttp.get(this).api(mApi).request(new HttpCallback<HttpListAppendData<TeachIndexServiceBean>>(this) {
            @Override
            public void onSucceed(@NonNull HttpListAppendData<TeachIndexServiceBean> data) {
                super.onSucceed(data);
                List<TeachIndexServiceBean> list = data.getData().getData();
                if (list.isEmpty()) {
                    showEmpty(FindServiceFragment.this::onShowEmpty);
                }
                // The header is added only while none exists, so later pages and refreshes do not
                // add it again.
                if (mAdapter.getHeaderLayoutCount() == 0) {
                    View headerView = LayoutInflater.from(getContext()).inflate(R.layout.find_item_service_f_header_layout, null);
                    mAdapter.addHeaderView(headerView);
                }

                showComplete();
                mRvList.setVisibility(View.VISIBLE);
                // The refresh layout's state decides the mode: Refreshing replaces the list and
                // Loading appends to it.
                if (mSrlLayout.getState() == RefreshState.Refreshing) {
                    mAdapter.setNewInstance(list);
                    mSrlLayout.finishRefresh();
                }

                if (mSrlLayout.getState() == RefreshState.Loading) {
                    mAdapter.addData(list);
                    mSrlLayout.finishLoadMore();
                }

                // A page shorter than 20 ends paging, while a full page moves to the next one,
                // e.g. page 1 returns 20 rows and the page becomes 2, then page 2 returns 5 and no
                // more loading is offered.
                if (list.size() < 20) {
                    mSrlLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mApi.setPage(mApi.getPage() + 1);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Both finish calls are made with false, so whichever gesture was running stops
                // and is marked failed.
                mSrlLayout.finishRefresh(false);
                mSrlLayout.finishLoadMore(false);
            }
        });
    }
}
