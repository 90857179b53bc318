/*
 * Lists feedback questions with pull-to-refresh only, since load-more is disabled. `initData`
 * starts a refresh, the refresh listener calls `httpData`, and a success replaces the whole list.
 * A failure ends the refresh as failed. Tapping a question opens `UserAgreementActivity` with the
 * question's id in the "id" extra.
 */
package com.solneza.app.ui.activity.me;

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
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.FeedbackProblemApi;
import com.solneza.app.response.me.FeedbackProblemBean;
import com.solneza.app.ui.adapter.me.HelpFeedBackAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.ArrayList;

//帮助与反馈更多
public class HelpFeedBackMoreActivity extends AppActivity implements StatusAction {
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    private HelpFeedBackAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_help_feed_back_more;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mSrlLayout=findViewById(R.id.srl_layout);
        mRvList=findViewById(R.id.rv_list);
        // With load-more off, each request returns the full list and there is no paging.
        mSrlLayout.setEnableLoadMore(false);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mAdapter=new HelpFeedBackAdapter();
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FeedbackProblemBean item = (FeedbackProblemBean) adapter.getData().get(position);
        Bundle bundle=new Bundle();
        bundle.putInt("id",item.getId());
        ActivityUtils.startActivity(bundle,UserAgreementActivity.class);
    }

    @Override
    protected void initData() {
        // `autoRefresh` puts the layout into the `Refreshing` state, which `onSucceed` requires
        // before it shows the data.
        mSrlLayout.autoRefresh();
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        httpData();
    }


    private void httpData(){
        FeedbackProblemApi api = new FeedbackProblemApi();
        // Sends random as 0, where `HelpFeedBackActivity` sends 1 for its own list.
        api.setRandom(0);
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<ArrayList<FeedbackProblemBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<FeedbackProblemBean>> data) {
                        super.onSucceed(data);
                        // A response that arrives when the layout is no longer refreshing is
                        // dropped, and the list stays as it was.
                        if (mSrlLayout.getState()== RefreshState.Refreshing){
                            mSrlLayout.finishRefresh();
                            mAdapter.setNewInstance(data.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Passing false ends the refresh and load-more indicators as failed rather
                        // than successful.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }
}
