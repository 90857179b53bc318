/*
 * Paged team list with pull-to-refresh and load-more, and opening the screen triggers an automatic
 * refresh. Refresh resets the request to page 1 with 20 items per page. Load-more reuses the same
 * request object at whatever page it was left on, and both go through httpData. The response uses
 * the refresh layout's current state to decide whether to replace or append the adapter's data. It
 * advances the page only after a full page and shows the empty status view when a refresh returns
 * no items.
 */
package com.solneza.app.ui.activity.me;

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
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.InfoMyTeamApi;
import com.solneza.app.response.me.InfoMyTeamBean;
import com.solneza.app.ui.adapter.me.ShareTeamAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
*    desc   : 分享团队界面
*/
public class ShareTeamActivity extends AppActivity implements StatusAction
    {


    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    /**
     * Shared between refresh and load-more so the page number persists across calls. It is created
     * in initData just before autoRefresh, so the listeners never see it null.
     */
    private InfoMyTeamApi mApi;

    private ShareTeamAdapter mAdapter;

    @Override
    public StatusLayout getStatusLayout()
        {
        return findViewById(R.id.sta_layout);
        }

    @Override
    protected int getLayoutId()
        {
        return R.layout.me_activity_share_team;
        }

    @Override
    protected void initView()
        {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new ShareTeamAdapter();
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        }

    @Override
    protected void initData()
        {
        mApi = new InfoMyTeamApi();

        mSrlLayout.autoRefresh();
        }

    private void OnRefreshListener(RefreshLayout refreshLayout)
        {
        mApi.setPage(1);
        // The 20 here must match the size check in httpData, which treats fewer than 20 items as
        // the last page.
        mApi.setPer_page(20);
        httpData();
        }

    private void OnLoadMoreListener(RefreshLayout refreshLayout)
        {
        // No page change here: httpData already advanced the page when the last full page arrived.
        httpData();
        }

    /**
     * Runs when the empty view is clicked: it hides the status view and refreshes again, which
     * restarts from page 1.
     */
    private void onShowEmpty(View view)
        {
        showComplete();
        mSrlLayout.autoRefresh();
        }

    private void httpData()
        {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<InfoMyTeamBean>>(this)
                    {

                    @Override
                    public void onSucceed(HttpListData<InfoMyTeamBean> infoMyTeamBeanHttpListData)
                        {
                        super.onSucceed(infoMyTeamBeanHttpListData);
                        List<InfoMyTeamBean> list = infoMyTeamBeanHttpListData.getData().getData();

                        // An empty load-more page ends paging. An empty first page shows the empty
                        // view.
                        if(list.isEmpty())
                            {
                            if(mSrlLayout.getState() == RefreshState.Loading)
                                {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                                }
                            showEmpty(view->onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                            }

                        showComplete();

                        // Refreshing means the page came from a pull-to-refresh, so the list is
                        // replaced. Loading means load-more, so the items are appended.
                        if(mSrlLayout.getState() == RefreshState.Refreshing)
                            {
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                            }

                        if(mSrlLayout.getState() == RefreshState.Loading)
                            {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                            }

                        // Example with 45 members: pages 1 and 2 each return 20 and move the page
                        // to 2 and then 3. Page 3 returns 5, so load-more is turned off.
                        if(list.size() < 20)
                            {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                            } else
                            {
                            mApi.setPage(mApi.getPage() + 1);
                            }
                        }

                    @Override
                    public void onFail(Exception e)
                        {
                        super.onFail(e);
                        // Both are finished as failed because the callback can't tell which action
                        // started the request. The page number is unchanged, so the next load-more
                        // retries the same page.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                        }

                    });
        }
    }
