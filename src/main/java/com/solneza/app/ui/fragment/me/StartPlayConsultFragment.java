/*
 * Shows a two-column grid of items from LiveIndexApi, loaded 20 at a time through a
 * pull-to-refresh layout. initData reads the "type" argument, copies it into both the request and
 * the adapter, then starts a refresh. Refresh resets the request to page 1, and load-more reuses
 * the page already advanced. httpData's callback replaces or appends the adapter's data depending
 * on the refresh layout's state when the response arrives. Clicking an item opens
 * AwaitLiveActivity only for type 1.
 */
package com.solneza.app.ui.fragment.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.other.GridSpaceDecoration;
import com.solneza.app.request.me.LiveIndexApi;
import com.solneza.app.response.me.LiveIndexBean;
import com.solneza.app.ui.activity.live.AwaitLiveActivity;
import com.solneza.app.ui.activity.me.StartPlayConsultActivity;
import com.solneza.app.ui.adapter.me.StartPlayConsultAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class StartPlayConsultFragment extends AppFragment<StartPlayConsultActivity> implements StatusAction {

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private StartPlayConsultAdapter mAdapter;

    /**
     * Values of the "type" argument: 1 marks items that can be opened, 2 completed ones. They are
     * Integer, but comparing them with getInt's int result unboxes them, so the checks below
     * compare by value.
     */
    public static Integer Type_Proceed = 1;
    public static Integer Type_Complete = 2;

    /**
     * Request reused by every refresh and load-more; its page number is the paging state, reset in
     * OnRefreshListener and advanced in httpData after each full page.
     */
    private LiveIndexApi mApi;

    public static StartPlayConsultFragment newInstance() {
        return new StartPlayConsultFragment();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_start_play_consult;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new StartPlayConsultAdapter();
        mAdapter.setOnItemClickListener(this::OnItemClickListener);

        mRvList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvList.addItemDecoration(new GridSpaceDecoration(15));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mApi = new LiveIndexApi();

        // A type other than 1 or 2 leaves both the request type and the adapter type unset, and
        // the refresh below still runs.
        if (getInt("type") == Type_Proceed) {
            mApi.setType(Type_Proceed);
            mAdapter.setType(Type_Proceed);
        } else if (getInt("type") == Type_Complete) {
            mApi.setType(Type_Complete);
            mAdapter.setType(Type_Complete);
        }

        // autoRefresh leads to OnRefreshListener, which is what sends the first request with the
        // type set above.
        mSrlLayout.autoRefresh();
    }

    /**
     * Takes the clicked item's id from the adapter's data. For type 1 it passes the id under "id"
     * to AwaitLiveActivity; for any other type it only shows a toast.
     */
    private void OnItemClickListener(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        List<LiveIndexBean> list = (List<LiveIndexBean>) baseQuickAdapter.getData();
        Integer id = list.get(position).getId();
        if (getInt("type") == Type_Proceed) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            ActivityUtils.startActivity(bundle, AwaitLiveActivity.class);
        } else {
            toast(R.string.已完成);
        }
    }

    /**
     * Refresh always restarts at page 1 with 20 per page; httpData uses the same 20 to decide that
     * no further page exists.
     */
    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    /**
     * Load-more sends mApi unchanged and relies on httpData having already moved to the next page
     * after the last full page.
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }

    /**
     * Tapping the empty view hides it and starts a fresh refresh from page 1.
     */
    private void onShowEmpty(View v) {
        showComplete();
        mSrlLayout.autoRefresh();
    }

    //请求数据
    private void httpData() {
        // The callback is bound to this fragment. The layout state at response time picks the
        // branch: Refreshing replaces the adapter data, and Loading appends to it.
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<LiveIndexBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<LiveIndexBean> result) {
                        super.onSucceed(result);

                        List<LiveIndexBean> list = result.getData().getData();
                        // An empty page after a load-more ends paging and keeps the loaded
                        // sessions.
                        if (list.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            // An empty first page shows the empty view and leaves the adapter's
                            // previous data in place.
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
                            // Fewer than 20 items, for example 7, marks the last page, so
                            // load-more is disabled and the page number is not advanced.
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // A full page moves to the next one: page 1 returns 20 items, so the
                            // next load-more asks for page 2.
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Both finishers are called with failure because this one callback serves
                        // refresh and load-more and does not check which one is pending.
                        super.onFail(e);
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }
}
