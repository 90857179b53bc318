/*
 * Shows the dynamic entries for one teach_uid as a list paged 20 at a time under a
 * SmartRefreshLayout, and opens an entry's details when a row is tapped. Refresh restarts the
 * shared request at page 1 and load-more reuses it. Both call httpData, whose callback reads the
 * layout's state to replace or append rows and advances the page only after a full page.
 */
package com.solneza.app.ui.fragment.find;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.solneza.app.request.find.TeachIndexDynamicApi;
import com.solneza.app.response.find.TeachIndexDynamicBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeDynamicDetailsActivity;
import com.solneza.app.ui.adapter.find.FindDynamicAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 * 查找-用户信息-动态
 */
public class FindDynamicFragment extends AppFragment<FindUserDataActivity> implements StatusAction {

    private StatusLayout mStaLayout;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    public static FindDynamicFragment newInstance() {
        return new FindDynamicFragment();
    }

    /**
     * Shared by refresh and load-more; its page number is the paging cursor, changed only by
     * OnRefreshListener and the success callback.
     */
    private TeachIndexDynamicApi mApi;
    private FindDynamicAdapter mAdapter;

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_dnamic;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FindDynamicAdapter();
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
    }

    @Override
    protected void initData() {
        mApi = new TeachIndexDynamicApi();
        // Selects whose entries are fetched by the value read under the key "id".
        mApi.setTeach_uid(getString("id"));
        // Relies on initView having assigned mSrlLayout; this fires OnRefreshListener, which sends
        // the first request.
        mSrlLayout.autoRefresh();

    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        // Must stay in step with the literal 20 in httpData; a size of 10 would make every page
        // look short and end paging after the first.
        mApi.setPar_page(20);
        httpData();
    }

    /**
     * 点击动态进入详情
     * @param adapter
     * @param view
     * @param position
     */
    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view,int position) {
        // The position indexes all rows appended so far, so after two full pages the third page's
        // rows sit at positions 40 to 59.
        TeachIndexDynamicBean model = (TeachIndexDynamicBean) adapter.getData().get(position);
        Bundle mBundle = new Bundle();
        // The details screen gets only the entry id, under the key "id".
        mBundle.putInt("id",model.getId());//动态ID
        ActivityUtils.startActivity(mBundle,HomeDynamicDetailsActivity.class);
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Sends mApi with the page already advanced past the last full page.
        httpData();
    }

    /**
     * 没有数据
     * @param view
     */
    private void onShowEmpty(View view) {
        showComplete();
        // Starts a refresh through OnRefreshListener, so paging restarts from page 1.
        mSrlLayout.autoRefresh();
    }

    private void httpData() {

        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<TeachIndexDynamicBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<TeachIndexDynamicBean> result) {
                        super.onSucceed(result);
                        final List<TeachIndexDynamicBean> data = result.getData().getData();
                        // An empty page on load-more ends paging. An empty first page shows the
                        // empty view, and retrying from it begins a fresh refresh from page 1.
                        if (data.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(FindDynamicFragment.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        // Refreshing means OnRefreshListener sent this request, so rows are
                        // replaced; Loading means load-more sent it, so they are appended.
                        if(mSrlLayout.getState() == RefreshState.Refreshing){
                            mAdapter.setNewInstance(data);
                            mSrlLayout.finishRefresh();
                        }
                        if(mSrlLayout.getState() == RefreshState.Loading){
                            mAdapter.addData(data);
                            mSrlLayout.finishLoadMore();
                        }
                        // Pages of 20, 20 and 7 rows load three pages and then stop; if the last
                        // page held exactly 20, one more request returns empty and ends paging
                        // through the Loading branch above.
                        if(data.size() < 20){
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both are finished as failed because the callback does not record which
                        // gesture sent the request; the page stays unchanged, so a retry asks for
                        // it again.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }
}
