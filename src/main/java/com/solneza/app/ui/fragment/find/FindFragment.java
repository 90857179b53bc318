/*
 * Shows a paged list of order service comments under a header view, with pull-to-refresh and
 * load-more both driving one shared request object. initData creates mApi and starts a refresh.
 * The refresh listener resets mApi to page 1 with 20 per page, and both listeners call httpData,
 * which either replaces or appends the adapter data depending on the refresh layout's state, then
 * advances mApi's page after a full page. Tapping a row's btn_zx opens a chat with that row's
 * teacher.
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
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.TitleBarFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.find.OrderServiceCommentListApi;
import com.solneza.app.response.find.OrderServiceCommentListBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.find.FindFragmentAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 *    desc   : 发现
 */
public final class FindFragment extends TitleBarFragment<HomeActivity> implements StatusAction {

    private RecyclerView mRvList;
    private FindFragmentAdapter mAdapter;
    private SmartRefreshLayout mSrlLayout;
    private FindRVHeadView<HomeActivity> mHeadView;

    /**
     * Shared request whose page number carries paging state between calls. It is reset to 1 on
     * refresh, advanced by one after each full page, and left unchanged on failure, so the next
     * load-more asks for the same page again.
     */
    private OrderServiceCommentListApi mApi;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }


    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);

        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new FindFragmentAdapter();

        // The header is added before the adapter is attached, so it sits above the first comment
        // row; it receives this fragment and the attaching activity.
        mHeadView = new FindRVHeadView<>(getContext(), getAttachActivity(), this);
        mAdapter.addHeaderView(mHeadView);

        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);

        mAdapter.addChildClickViewIds(R.id.btn_zx);
        mAdapter.setOnItemChildClickListener(this::OnItemChildClickListener);

        // Shows the loading state until the first response arrives; onSucceed and onFail clear it
        // with showComplete.
        showEmptyLoading();
    }

    @Override
    protected void initData() {
        // 初始化接口
        mApi = new OrderServiceCommentListApi();
        // autoRefresh fires OnRefreshListener, which reads mApi, so it must run after mApi is
        // assigned here; that listener sets the page and page size before the first request.
        mSrlLayout.autoRefresh();
    }

    /**
     * position indexes the adapter's data list. The clicked row's teacher supplies the chat name
     * and the uid, which is passed as a string.
     */
    private void OnItemChildClickListener(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        OrderServiceCommentListBean item = (OrderServiceCommentListBean) baseQuickAdapter.getData().get(position);

        if (view.getId() == R.id.btn_zx) {
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setType(1);
            chatInfoBean.setChatName(item.getTeacher().getNickName());
            chatInfoBean.setId(String.valueOf(item.getTeacher().getUid()));

            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfoBean);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        }
    }


    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        // The page size of 20 matches the full-page threshold checked in onSucceed; changing one
        // without the other breaks end-of-list detection.
        mApi.setPar_page(20);
        httpData();

    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Requests whatever page mApi currently holds, which onSucceed has already advanced past
        // the last full page.
        httpData();
    }


    private void onShowEmpty(View view) {
        showEmptyLoading();
        httpData();
    }

    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<OrderServiceCommentListBean>>(this) {

                    @Override
                    public void onSucceed(HttpListData<OrderServiceCommentListBean> listBeanHttpListData) {
                        super.onSucceed(listBeanHttpListData);

                        List<OrderServiceCommentListBean> list = listBeanHttpListData.getData().getData();

                        showComplete();

                        // The layout state tells which gesture started this request: Refreshing
                        // replaces the data and Loading appends it, and each branch finishes its
                        // own indicator.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                        }

                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }


                        // A short page marks the end. For example, 45 comments load as 20 (page
                        // becomes 2), then 20 (page becomes 3), then 5, which stops load-more.
                        // With exactly 40 comments, a third request returning 0 rows is needed to
                        // reach this branch.
                        if (list.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both indicators are finished as failed because either gesture may have
                        // issued the request; the status layout is cleared so the list shows
                        // again.
                        showComplete();
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }


    @SingleClick
    @Override
    public void onClick(View view) {

    }
}
