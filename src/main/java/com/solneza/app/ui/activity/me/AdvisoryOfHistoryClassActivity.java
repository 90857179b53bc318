/*
 * Shows a paged, pull-to-refresh list of talk orders in one of three modes chosen by the "type"
 * extra. Consultation and call history use InfoOrderTalkApi with type 1 or 2, and teacher history
 * uses its own request. initData picks the request and title, sets page 1 with 20 rows, and starts
 * a refresh. The refresh and load-more listeners both call httpData, which reads the refresh
 * layout's state to decide whether to replace or append rows, and moves to the next page only
 * after a full page.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.AdvisoryOfHistoryApi;
import com.solneza.app.request.me.InfoOrderTalkApi;
import com.solneza.app.request.me.InfoOrderTalkTeachApi;
import com.solneza.app.response.me.InfoOrderTalkBean;
import com.solneza.app.ui.adapter.me.AdvisoryOfHistoryClassAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class AdvisoryOfHistoryClassActivity extends AppActivity implements StatusAction {


    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private AdvisoryOfHistoryClassAdapter mAdapter;
    /**
     * One request object serves every page. Its page number is the paging cursor: it is reset on
     * refresh and raised after each full page.
     */
    private AdvisoryOfHistoryApi mApi;
    /**
     * These are the values a caller passes as the "type" extra to pick the mode.
     */
    public static final String Type_Advisory = "Type_Advisory";
    public static final String Type_History = "Type_History";
    public static final String Type_Teacher_History = "Type_Teacher_History";

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_advisory;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new AdvisoryOfHistoryClassAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        String type = getString("type");

        if (StringUtils.equals(type, Type_Advisory)) {
            getTitleBar().setTitle(getString(R.string.咨询室));
            InfoOrderTalkApi api = new InfoOrderTalkApi();
            api.setType(1);
            mApi = api;
            mAdapter.setType(type);
        } else if (StringUtils.equals(type, Type_History)) {
            getTitleBar().setTitle(getString(R.string.通话历史));
            mAdapter.setType(type);
            InfoOrderTalkApi api = new InfoOrderTalkApi();
            api.setType(2);
            mApi = api;
            mAdapter.setType(type);
        } else if (StringUtils.equals(type, Type_Teacher_History)) {
            getTitleBar().setTitle(getString(R.string.通话历史));
            mApi = new InfoOrderTalkTeachApi();
            mAdapter.setType(type);

        }
        // The page size of 20 must match the check in httpData that treats a shorter page as the
        // last one.
        mApi.setPage(1);
        mApi.setPar_page(20);

        // autoRefresh puts the layout into the refreshing state and fires OnRefreshListener, which
        // loads the first page.
        mSrlLayout.autoRefresh();
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // A refresh always starts again from the first page
        mApi.setPage(1);
        httpData();
    }

    /**
     * Load-more reuses the page number left by the last successful request, so it fetches the next
     * page without changing mApi here.
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }

    /**
     * Retry action for the empty view: it hides that view and starts a fresh refresh from page 1.
     */
    private void onShowEmpty(View view) {
        showComplete();
        mSrlLayout.autoRefresh();
    }

    private void httpData() {
        EasyHttp.get(this).api(mApi)
                .request(new HttpCallback<HttpListData<InfoOrderTalkBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<InfoOrderTalkBean> result) {
                        super.onSucceed(result);
                        // The rows sit two levels deep: the list wrapper's data holds a page
                        // object, and that object's data is the row list.
                        List<InfoOrderTalkBean> data = result.getData().getData();

                        // An empty page after a load-more ends paging and keeps the loaded rows; an
                        // empty first page shows the empty view.
                        if (data.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(AdvisoryOfHistoryClassActivity.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        // The code checks the layout state, not the page number, so a refresh
                        // replaces the rows and a load-more appends them.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(data);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(data);
                            mSrlLayout.finishLoadMore();
                        }

                        // A page with fewer than 20 rows is the last one, so 13 rows stops paging.
                        // Exactly 20 moves mApi to the next page for the following load-more.
                        if (data.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both finish calls with false end whichever of refresh or load-more was
                        // running as failed. The page number is left as it was, so the next
                        // attempt asks for the same page.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });


    }

    @Override
    public StatusLayout getStatusLayout() {
        // The layout is looked up on each call; StatusAction uses it to show the empty and
        // complete states.
        return findViewById(R.id.sta_layout);
    }
}
