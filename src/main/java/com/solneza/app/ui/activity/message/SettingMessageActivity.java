/*
 * Lists system messages in pages of 20 inside a pull-to-refresh layout, and offers "mark all read"
 * and "clear all" from a popup. Each refresh resets the shared MsgSysMsgApi to page 1 and calls
 * httpData. Each load-more reuses the same request object, whose page httpData advances after
 * every full page. httpData reads the refresh layout's current state to decide whether a response
 * replaces the adapter's list or is appended to it. Tapping an item opens SettingDetailsActivity
 * with the tapped bean, and each popup action posts a request and then starts a fresh refresh.
 */
package com.solneza.app.ui.activity.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.message.MsgClearAllApi;
import com.solneza.app.request.message.MsgReadAllApi;
import com.solneza.app.request.message.MsgSysMsgApi;
import com.solneza.app.response.message.MsgSysMsgBean;
import com.solneza.app.ui.adapter.message.SettingMessageAdapter;
import com.solneza.app.ui.popup.ListPopup;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 * 系统消息
 */
public class SettingMessageActivity extends AppActivity implements StatusAction {

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;

    /**
     * One request object is shared by refresh and load-more, and its page field is the paging
     * cursor. initData creates it, so it must exist before either listener runs.
     */
    private MsgSysMsgApi mApi;
    private SettingMessageAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_setting;
    }

    @Override
    protected void initView() {

        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingMessageAdapter();
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
    }

    @Override
    protected void initData() {

        // Created before autoRefresh so that the refresh listener, which writes page and size into
        // it, finds it set.
        mApi = new MsgSysMsgApi();
        //发请求
        mSrlLayout.autoRefresh();

    }

    @Override
    public void onRightClick(View view) {
        ListPopup.Builder builder = new ListPopup.Builder(this);
        // Position 0 of this list maps to read-all below and any other position maps to clear-all,
        // so the order of these two strings matters.
        builder.setList(new String[]{"全部已读", "清空消息"});
        builder.showAsDropDown(view);
        builder.setListener((popup, position, data) -> {
            IRequestApi api;
            if (position == 0) {
                api = new MsgReadAllApi();
            } else {
                api = new MsgClearAllApi();
            }
            //发请求
            EasyHttp.post(this)
                    .api(api)
                    .request(new HttpCallback<Void>(this) {
                        @Override
                        public void onSucceed(Void result) {
                            super.onSucceed(result);
                            // Reloads from page 1 so the list is fetched again after the change.
                            mSrlLayout.autoRefresh();
                        }
                    });
        });
    }

    /**
     * RecyclerView 条目点击监听
     */
    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The adapter holds only MsgSysMsgBean items, so this cast matches. The bean travels
        // serialized under the "Bean" key that SettingDetailsActivity reads.
        MsgSysMsgBean bean = (MsgSysMsgBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Bean", bean);
        ActivityUtils.startActivity(bundle, SettingDetailsActivity.class);
    }

    /**
     * 刷新监听
     */
    private void OnRefreshListener(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 is what makes a refresh start over. The size 20 must match the
        // beans.size() < 20 check in httpData, which detects the last page.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    /**
     * 加载监听
     */
    private void OnLoadMoreListener(@NonNull RefreshLayout refreshLayout) {
        // The page is not changed here because httpData already moved it forward after the
        // previous full page.
        httpData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction uses this to switch between the empty and complete states; the view is
        // looked up again on every call.
        return findViewById(R.id.sta_layout);
    }

    /**
     * {@link View.OnClickListener}
     */
    private void onShowEmpty(View v) {
        // Clears the empty state before the retry refresh starts.
        showComplete();
        mSrlLayout.autoRefresh();
    }

    /**
     * 请求加载数据
     */
    private void httpData() {
        // Uses the shared mApi, so the page sent is whatever the refresh or the last full page
        // left in it.
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<MsgSysMsgBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<MsgSysMsgBean> result) {
                        super.onSucceed(result);
                        List<MsgSysMsgBean> beans = result.getData().getData();
                        // An empty load-more page only ends paging. An empty first page replaces
                        // the list with no items, shows the empty state and finishes the refresh.
                        if (beans.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            mAdapter.setNewInstance(beans);
                            showEmpty(view -> onShowEmpty(view));
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        // Refresh and load-more are told apart only by the layout's state when the
                        // response arrives. A response that lands in neither state changes no data
                        // but still runs the paging check below.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(beans);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(beans);
                            mSrlLayout.finishLoadMore();
                        }
                        // A short page, e.g. 7 items, marks the end of the data. A full page of 20
                        // moves the cursor, so after a refresh returns 20 items the next load-more
                        // asks for page 2.
                        if (beans.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both are finished as failed because this callback cannot tell which
                        // action started the request. The page is left unchanged, so the next
                        // load-more asks for the same page again.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }


}
