/*
 * Displays a paged two-column grid of teaching entries and opens a user's profile screen when one
 * is tapped. initView connects the pull-to-refresh and load-more gestures to OnRefreshListener and
 * OnLoadMoreListener, and initData creates the shared TeachListApi and starts a refresh. Both
 * gestures call httpData, which sends whatever page the request currently holds. The refresh path
 * first resets the request to page 1 with 20 items per page, and each full page of results
 * advances it. The response callback uses the refresh layout's state to decide whether to replace
 * or append the adapter's data.
 */
package com.solneza.app.ui.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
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
import com.solneza.app.request.home.TeachListApi;
import com.solneza.app.response.home.TeachListBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeTimelyAdviceActivity;
import com.solneza.app.ui.adapter.home.HomeTimelyAdviceAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 * Shows TeachListBean items in a two-column grid, loaded 20 per page; a positive "id" argument
 * limits the list to that course.
 */
public class HomeTimelyAdviceFragment extends AppFragment<HomeTimelyAdviceActivity> implements StatusAction {

    /**
     * Stores the id under the "id" key of the fragment arguments, which is the key
     * OnRefreshListener reads.
     */
    public static HomeTimelyAdviceFragment newInstance(int id) {
        HomeTimelyAdviceFragment fragment = new HomeTimelyAdviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    private HomeTimelyAdviceAdapter mAdapter;

    /**
     * One request object is reused for every load, so its page number carries the paging position
     * from one httpData call to the next.
     */
    private TeachListApi mApi;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_timely_advice;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(refreshLayout -> OnRefreshListener(refreshLayout));
        mSrlLayout.setOnLoadMoreListener(refreshLayout -> OnLoadMoreListener(refreshLayout));
        mRvList.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Spacing of 5 pt, converted to pixels for the current screen.
        mRvList.addItemDecoration(new GridSpaceDecoration(AdaptScreenUtils.pt2Px(5)));
        mRvList.setAdapter(mAdapter=new HomeTimelyAdviceAdapter());
        mAdapter.setOnItemClickListener((adapter, view, position) -> OnItemClickListener(adapter,view,position));
    }

    @Override
    protected void initData() {
        mApi=new TeachListApi();
        // Must come after mApi is created, because the refresh it triggers runs OnRefreshListener,
        // which writes to mApi.
        mSrlLayout.autoRefresh();
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Passes the uid of the tapped entry to FindUserDataActivity as a string under "id".
        Integer uid = ((TeachListBean) adapter.getData().get(position)).getUid();
        Bundle bundle=new Bundle();
        bundle.putString("id", String.valueOf(uid));
        ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // When the "id" argument is zero or negative, no course is set on the request.
        if(getInt("id")>0){
            mApi.setCourse(getInt("id"));
        }

        // Resetting to page 1 makes a pull-to-refresh reload from the start, even after several
        // pages were appended.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();

    }
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Sends the page left in mApi by the last full response; for example, after page 1
        // returned 20 items, this requests page 2.
        httpData();
    }
    private void onShowEmpty(View view) {
        // Tapping the empty view shows the loading state and starts a new refresh, which resets
        // the request to page 1.
        showEmptyLoading();
        mSrlLayout.autoRefresh();
    }

    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<TeachListBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<TeachListBean> result) {
                        super.onSucceed(result);
                        List<TeachListBean> data = result.getData().getData();
                        // An empty load-more page only ends paging; an empty first page shows the
                        // empty view.
                        if (data.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(view -> onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        // A refresh replaces the list and a load-more appends to it. A layout in
                        // the Refreshing state does not match the Loading check below, so each
                        // response takes one of the two branches.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(data);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(data);
                            mSrlLayout.finishLoadMore();
                        }
                        // Fewer than 20 items marks the last page. For example, if page 2 returns
                        // 7 items, they are appended, load-more is turned off and the page stays
                        // at 2; exactly 20 items advances the request to page 3.
                        if (data.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both gestures are finished as failed because the callback does not know
                        // which one started the request.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                        showComplete();
                    }
                });
    }
}
