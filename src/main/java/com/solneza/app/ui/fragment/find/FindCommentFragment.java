/*
 * Shows the evaluation entries for one teach_uid as a list paged 20 at a time under a
 * SmartRefreshLayout, with a count of rows loaded so far. Refresh restarts the shared request at
 * page 1 and zeroes the count, while load-more reuses the request. Both call httpData, whose
 * callback reads the layout's state to replace or append rows and advances the page only after a
 * full page.
 */
package com.solneza.app.ui.fragment.find;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.solneza.app.request.find.TeachIndexEvaluateApi;
import com.solneza.app.response.find.TeachIndexEvaluateBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.adapter.find.FindCommentAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 * 查找-用户信息-点评
 */
public class FindCommentFragment extends AppFragment<FindUserDataActivity> implements StatusAction {

    private AppCompatTextView mTvConsultNum;
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    public static FindCommentFragment newInstance() {
        return new FindCommentFragment();
    }


    private TeachIndexEvaluateApi mApi;
    private FindCommentAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_comment;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mTvConsultNum = findViewById(R.id.tv_consult_num);
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FindCommentAdapter();
        mRvList.setAdapter(mAdapter);
        // Stays hidden until httpData receives a non-empty page.
        mRvList.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        mApi = new TeachIndexEvaluateApi();
        // Selects whose entries are fetched by the value read under the key "id".
        mApi.setTeach_uid(getString("id"));
        // Relies on initView having assigned mSrlLayout; this fires OnRefreshListener, which sends
        // the first request.
        mSrlLayout.autoRefresh();
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        // Must stay in step with the literal 20 in httpData; a size of 10, for instance, would
        // make every page look short and end paging after the first.
        mApi.setPar_page(20);
        // 刷新时重新计数
        data_num = 0;
        httpData();
    }

    /**
     * 没有数据
     * @param view
     */
    private void onShowEmpty(View view) {
        showComplete();
        // Goes through OnRefreshListener, so page and count restart.
        mSrlLayout.autoRefresh();
    }

    /**
     * Counts rows loaded since the last refresh, not a total reported by the server.
     */
    private int data_num;
    private void httpData() {

        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<TeachIndexEvaluateBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<TeachIndexEvaluateBean> result) {
                        super.onSucceed(result);
                        final List<TeachIndexEvaluateBean> data = result.getData().getData();
                        // An empty page on load-more ends paging. An empty first page shows the
                        // empty view, and retrying from it starts a fresh refresh from page 1.
                        if (data.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(FindCommentFragment.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        mRvList.setVisibility(View.VISIBLE);

                        data_num += data.size();
                        // Two full pages and a third of 7 rows give 20 + 20 + 7 = 47, formatted
                        // through R.string.N.
                        mTvConsultNum.setText(String.format(getContext().getString(R.string.N), data_num));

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
                        // A short page ends paging; if the last page holds exactly 20 rows, one
                        // more request returns empty and ends paging through the Loading branch
                        // above.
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


    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Sends mApi with the page already advanced past the last full page.
        httpData();
    }
}
