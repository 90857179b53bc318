/*
 * Lists the user's collected items with pull-to-refresh and paging. Refresh resets the shared mApi
 * to page 1 with 20 per page, and load-more reuses it. httpData decides from the refresh layout's
 * state whether to replace or append, and advances the page only after a full page. A row tap
 * opens HomeDynamicDetailsActivity with the item's int id; an avatar tap opens
 * FindUserDataActivity with the item's uid as a String. mApi is created in initData before
 * autoRefresh, since every listener path reads it.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.me.InfoUserCollectApi;
import com.solneza.app.response.me.InfoUserCollectBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeDynamicDetailsActivity;
import com.solneza.app.ui.adapter.me.CollectAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 * 我的收藏列表
 */
public class CollectActivity extends AppActivity implements StatusAction {

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    private CollectAdapter mAdapter;
    /**
     * Holds the page cursor between requests: refresh sets it to 1, and each full page of 20 moves
     * it on by one.
     */
    private InfoUserCollectApi mApi;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_collect;
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mAdapter = new CollectAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
        // Only the avatar view raises child clicks; a tap anywhere else on the row goes to
        // OnItemClickListener.
        mAdapter.addChildClickViewIds(R.id.iv_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter, view, position));
    }

    @Override
    protected void initData() {
        mApi = new InfoUserCollectApi();
        mSrlLayout.autoRefresh();
    }


    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        //查看详情
        InfoUserCollectBean infoUserCollectBean = (InfoUserCollectBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("id",infoUserCollectBean.getId());
        ActivityUtils.startActivity(bundle,HomeDynamicDetailsActivity.class);
    }

    private void OnItemChildClickListener(BaseQuickAdapter<InfoUserCollectBean, BaseViewHolder> baseQuickAdapter, View view, int position) {
        InfoUserCollectBean item = baseQuickAdapter.getData().get(position);
        Integer uid = item.getUid();
        Bundle bundle = new Bundle();
        // String.valueOf on the Integer picks the Object overload, so a null uid is passed as the
        // text "null" rather than throwing.
        bundle.putString("id",String.valueOf(uid));
        ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
    }


    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        // The page size 20 must match the list.size()<20 test in httpData, which treats a shorter
        // page as the last one.
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // No reset here: the page was already advanced after the previous full page.
        httpData();
    }

    /**
     * Retry from the empty view: hides it and starts a fresh refresh from page 1.
     */
    private void onShowEmpty(View view){
        showComplete();
        mSrlLayout.autoRefresh();
    }

    private void httpData(){
        EasyHttp.get(this).api(mApi).request(new HttpCallback<HttpListData<InfoUserCollectBean>>(this) {
            @Override
            public void onSucceed(HttpListData<InfoUserCollectBean> data) {
                super.onSucceed(data);
                List<InfoUserCollectBean> list = data.getData().getData();
                // An empty load-more page ends paging. An empty first page shows the empty view.
                // Both return before the page number changes.
                if(list.isEmpty()){
                    if(mSrlLayout.getState() == RefreshState.Loading){
                        mSrlLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    showEmpty(CollectActivity.this::onShowEmpty);
                    mSrlLayout.finishRefresh();
                    return;
                }else{
                    showComplete();
                }
                // Worked case: a refresh returning 20 items replaces the list and moves to page 2;
                // a load-more then returning 7 appends them, ends paging and leaves the page at 2.
                if(mSrlLayout.getState() == RefreshState.Refreshing){
                    mAdapter.setNewInstance(list);
                    mSrlLayout.finishRefresh();
                }
                if(mSrlLayout.getState() == RefreshState.Loading){
                    mAdapter.addData(list);
                    mSrlLayout.finishLoadMore();
                }
                // Runs after both branches, so a short first page also ends load-more straight
                // away.
                if(list.size()<20){
                    mSrlLayout.finishLoadMoreWithNoMoreData();
                }else{
                    mApi.setPage(mApi.getPage()+1);
                }
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }
}
