/*
 * Shows the current live room's visitors in a bottom dialog, with pull-to-refresh and load-more
 * paging. The Builder wires the refresh layout and list, then builds one shared request object
 * carrying the room id and a page counter. Refresh resets that counter to page 1 with 20 per page,
 * and load-more reuses it. Each response either replaces or appends rows depending on the refresh
 * layout's current state. A page shorter than 20 ends paging; otherwise the counter advances for
 * the next load.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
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
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.live.LiveVisitorApi;
import com.solneza.app.response.live.LiveVisitorBean;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.adapter.AudienceDialogAdapter;
import com.solneza.app.widget.StatusLayout;
import com.solneza.base.BaseDialog;

import java.util.List;

/**
 * desc   : 观众列表
 */
public final class AudienceDialog {

    /**
     * mApi is the single request object whose page value persists between refresh and load-more
     * calls; StatusAction supplies showEmpty and showComplete through getStatusLayout.
     */
    public static final class Builder extends BaseDialog.Builder<AudienceDialog.Builder> implements StatusAction {
        private final LiveActivity mContext;
        private LiveVisitorApi mApi;

        private SmartRefreshLayout mSrlLayout;
        private RecyclerView mRvList;

        private AudienceDialogAdapter mAdapter;
        private StatusLayout mStaLayout;

        public Builder(Context context) {
            super(context);
            // The context must be a LiveActivity, or this cast throws ClassCastException; its
            // mData supplies the room id.
            mContext = (LiveActivity) context;
            setContentView(R.layout.dialog_audience);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);

            initView();
            initData();
        }


        @Override
        public StatusLayout getStatusLayout() {
            // The status layout is looked up on each call rather than taken from the mStaLayout
            // field.
            return findViewById(R.id.sta_layout);
        }

        private void initView() {
            mSrlLayout = findViewById(R.id.srl_layout);
            mRvList = findViewById(R.id.rv_list);

            mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
            mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

            mRvList.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new AudienceDialogAdapter();
            mRvList.setAdapter(mAdapter);

            // Hides any status view so the list area is shown before the first automatic refresh.
            showComplete();
            mSrlLayout.autoRefresh();
        }

        private void initData() {
            mApi = new LiveVisitorApi();
            mApi.setId(mContext.mData.getRoomId());
        }

        /**
         * Requests whatever page mApi currently holds, which the previous full page already
         * advanced.
         */
        private void OnLoadMoreListener(RefreshLayout refreshLayout) {
            httpData();
        }

        private void OnRefreshListener(RefreshLayout refreshLayout) {
            // Page size 20 must match the threshold checked after each response, or paging would
            // end early or never.
            mApi.setPage(1);
            mApi.setPer_page(20);
            httpData();
        }

        /**
         * Retrying from the empty view hides the status view, then refreshes from page 1.
         */
        private void onShowEmpty(View v) {
            showComplete();
            mSrlLayout.autoRefresh();
        }

        private void httpData() {
            EasyHttp.get(mContext)
                    .api(mApi)
                    .request(new HttpCallback<HttpListData<LiveVisitorBean>>(mContext) {
                        @Override
                        public void onSucceed(HttpListData<LiveVisitorBean> data) {
                            super.onSucceed(data);
                            List<LiveVisitorBean> datas = data.getData().getData();
                            // An empty load-more page ends paging; an empty first page shows the
                            // empty view, whose click retries through onShowEmpty.
                            if (datas.isEmpty()){
                                // Loading state means this empty page answered a load-more, so
                                // earlier rows stay and paging simply ends.
                                if (mSrlLayout.getState() == RefreshState.Loading) {
                                    mSrlLayout.finishLoadMoreWithNoMoreData();
                                    return;
                                }
                                showEmpty(Builder.this::onShowEmpty);
                                mSrlLayout.finishRefresh();
                                return;
                            }
                            else {
                                showComplete();
                                // Refreshing replaces the list, while Loading appends to it; only
                                // one of these states applies to a given response.
                                if (mSrlLayout.getState() == RefreshState.Refreshing) {
                                    mAdapter.setNewInstance(datas);
                                    mSrlLayout.finishRefresh();
                                }
                                if (mSrlLayout.getState() == RefreshState.Loading) {
                                    mAdapter.addData(datas);
                                    mSrlLayout.finishLoadMore();
                                }
                                // Example: page 1 returns 20 rows, so the page becomes 2; page 2
                                // returns 7 rows, so load-more is disabled and the page stays 2.
                                if (datas.size() < 20) {
                                    //没有更多
                                    mSrlLayout.finishLoadMoreWithNoMoreData();
                                }
                                else {
                                    mApi.setPage(mApi.getPage() + 1);
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // Both finish calls run because the callback doesn't know which
                            // gesture started the request; the page is unchanged, so a retry
                            // requests the same page.
                            mSrlLayout.finishRefresh(false);
                            mSrlLayout.finishLoadMore(false);
                        }
                    });
        }
    }

}
