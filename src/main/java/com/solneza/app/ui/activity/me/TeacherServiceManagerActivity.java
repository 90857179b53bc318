/*
 * Lists the teacher's services page by page in a pull-to-refresh list, and lets the teacher set a
 * price and toggle a talk switch, each posted to the server on its own. A refresh resets mApi to
 * page 1 and a load-more reuses it, so the page counter in mApi is the state shared by both
 * listeners and httpData. Each list response also carries isTalk, which drives the switch. The
 * title bar's right button opens TeacherServiceAddActivity.
 */
package com.solneza.app.ui.activity.me;

import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListIsTalkData;
import com.solneza.app.request.me.TeachServiceListApi;
import com.solneza.app.request.me.TeachSetPriceApi;
import com.solneza.app.request.me.TeachSwitchApi;
import com.solneza.app.response.me.TeachServiceListBean;
import com.solneza.app.ui.adapter.me.TeacherServiceManagerAdapter;
import com.solneza.app.ui.dialog.InputDialog;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

public class TeacherServiceManagerActivity extends AppActivity implements StatusAction {

    private AppCompatTextView mBtnSheZhi;
    private SwitchCompat mBtnSwc;

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    private TeacherServiceManagerAdapter mAdapter;
    /**
     * One request object reused across calls. Its page advances only after a full page of 20 comes
     * back.
     */
    private TeachServiceListApi mApi;

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_teacher_service_manager;
    }

    @Override
    protected void initView() {
        mBtnSheZhi = findViewById(R.id.btn_she_zhi);
        mBtnSwc = findViewById(R.id.btn_swc);
        setOnClickListener(mBtnSheZhi);
        mBtnSwc.setOnCheckedChangeListener((buttonView, isChecked) -> OnCheckedChangeListener(buttonView, isChecked));
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnLoadMoreListener(refreshLayout -> OnLoadMoreListener(refreshLayout));
        mSrlLayout.setOnRefreshListener(refreshLayout -> OnRefreshListener(refreshLayout));
        mAdapter = new TeacherServiceManagerAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mApi = new TeachServiceListApi();
        // Starts the refresh listener, which loads the first page.
        mSrlLayout.autoRefresh();
    }

    @Override
    public void onRightClick(View view) {
        ActivityUtils.startActivity(TeacherServiceAddActivity.class);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSheZhi) {
            // Price is typed as digits only and posted as the dialog's text. The callback adds no
            // handling of its own.
            InputDialog.Builder inputDialog = new InputDialog.Builder(this);
            inputDialog.setTitle("设置价格");
            inputDialog.setHint("请输入收费价格(钻石)");
            inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputDialog.setListener((dialog, content) -> {
                TeachSetPriceApi api = new TeachSetPriceApi();
                api.setPrice(content);
                EasyHttp.post(this)
                        .api(api)
                        .request(new HttpCallback<HttpData<Void>>(this) {});
            }).show();
        }
    }

    @SingleClick
    private void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        TeachSwitchApi api = new TeachSwitchApi();
        // Switch state is sent as 1 for on and 0 for off.
        api.setIs_talk(isChecked ? 1 : 0);
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {});
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // A page size of 20 must match the size check in httpData that decides whether more pages
        // exist.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Requests the page stored in mApi, which the previous full response has already advanced.
        httpData();
    }

    /* 点击空提示 */
    private void onShowEmpty(View view) {
        // Tapping the empty view hides it and starts a fresh refresh.
        showComplete();
        mSrlLayout.autoRefresh();
    }

    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListIsTalkData<TeachServiceListBean>>(this) {
                    @Override
                    public void onSucceed(HttpListIsTalkData<TeachServiceListBean> result) {
                        super.onSucceed(result);
                        List<TeachServiceListBean> listBeans = result.getData().getData();
                        // An isTalk of 1 turns the switch on. When this call changes the switch's
                        // state, its listener runs just as it does for a user toggle.
                        mBtnSwc.setChecked(result.getData().getIsTalk() == 1);
                        // An empty page after a load-more ends paging and keeps the loaded
                        // services.
                        if (listBeans.isEmpty()) {
                            // An empty result during a load-more only ends paging. During a
                            // refresh it shows the empty view instead.
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(view1 -> onShowEmpty(view1));
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        showComplete();
                        // The layout state tells a refresh, which replaces the list, apart from a
                        // load-more, which appends to it.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(listBeans);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(listBeans);
                            mSrlLayout.finishLoadMore();
                        }
                        // Fewer than 20 items marks the last page. For example, 45 services load
                        // as 20, 20 and then 5: the page goes 1, 2, 3, and the 5-item page ends
                        // paging.
                        if (listBeans.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both are closed as failed because the callback does not know which
                        // gesture started the request.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }


}
