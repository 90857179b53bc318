/*
 * Shows one teacher ranking list, chosen by three period buttons, with pull-to-refresh only.
 * initData builds mApi with the fragment's Parameter argument as the flag and the week period,
 * then triggers a refresh. Each button click sets mApi's type and refreshes again, and httpData
 * replaces the adapter's rows with the response. Row taps open either a chat with the teacher or
 * that teacher's profile screen.
 */
package com.solneza.app.ui.fragment.find;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.find.TeachBangApi;
import com.solneza.app.response.find.TeachBangBean;
import com.solneza.app.ui.activity.find.FindListActivity;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.find.FindListAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.ArrayList;

/**
 *    desc   : 发现-榜单
 */
public class FindListFragment extends AppFragment<FindListActivity>
        implements StatusAction {

    /**
     * Carries the flag and the current period type for every request; the flag is set only in
     * initData, while onClick changes only the type.
     */
    private TeachBangApi mApi;
    /**
     * Period values sent as the request type: mBtnRiBang sends DAY, mBtnZhouBang sends WEEK and
     * mBtnYueBang sends TOTAL.
     */
    private final String DAY = "day";           // 日榜
    private final String TOTAL = "total";      // 月榜
    private final String WEEK = "week";         // 周榜

    private FindListAdapter mAdapter;


    private AppCompatTextView mBtnRiBang;
    private AppCompatTextView mBtnYueBang;
    private AppCompatTextView mBtnZhouBang;

    private StatusLayout mStaLayout;
    private SmartRefreshLayout mSrlLayout;

    public static FindListFragment newInstance() {
        return new FindListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_list;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStaLayout;
    }


    @Override
    protected void initView() {
        mBtnRiBang = findViewById(R.id.btn_ri_bang);
        mBtnZhouBang = findViewById(R.id.btn_zhou_bang);
        mBtnYueBang = findViewById(R.id.btn_yue_bang);
        setOnClickListener(mBtnRiBang, mBtnYueBang, mBtnZhouBang);

        mStaLayout = findViewById(R.id.sta_layout);
        mSrlLayout = findViewById(R.id.srl_layout);
        RecyclerView rvList = findViewById(R.id.rv_list);

        // Load-more is off because each ranking arrives as one whole list and httpData never
        // pages.
        mSrlLayout.setEnableLoadMore(false);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(mAdapter = new FindListAdapter());

        // Each row has two clickable children: the avatar opens the profile and btn_zx opens a
        // chat.
        mAdapter.addChildClickViewIds(R.id.iv_avatar, R.id.btn_zx);
        mAdapter.setOnItemChildClickListener(this::OnItemChildClickListener);
    }

    @Override
    protected void initData() {
        // The fragment argument stored under Parameter becomes the request flag, and WEEK is the
        // starting period.
        String parameter = getString("Parameter");
        mApi = new TeachBangApi();
        mApi.setFlag(parameter);
        mApi.setType(WEEK);
        // autoRefresh fires OnRefreshListener, which runs httpData with the mApi just configured.
        mSrlLayout.autoRefresh();
    }

    private void OnItemChildClickListener(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TeachBangBean item = (TeachBangBean) baseQuickAdapter.getData().get(position);

        if (view.getId() == R.id.btn_zx) {
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setType(1);
            chatInfoBean.setChatName(item.getNickName());
            chatInfoBean.setId(String.valueOf(item.getUid()));

            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfoBean);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        }

        // The profile screen receives the teacher's uid as a string under the key id, while the
        // chat receives it through a ChatInfoBean with type 1.
        if (view.getId() == R.id.iv_avatar) {
            Integer uid = item.getUid();
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(uid));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        }
    }


    @Override
    public void onClick(View view) {
        // Clearing all three first keeps at most one button selected; a click on any other view
        // leaves the type unchanged and only refreshes.
        mBtnRiBang.setSelected(false);
        mBtnZhouBang.setSelected(false);
        mBtnYueBang.setSelected(false);
        if (view == mBtnRiBang) {
            mApi.setType(DAY);
            mBtnRiBang.setSelected(true);
        }
        if (view == mBtnZhouBang) {
            mApi.setType(WEEK);
            mBtnZhouBang.setSelected(true);
        }
        if (view == mBtnYueBang) {
            mApi.setType(TOTAL);
            mBtnYueBang.setSelected(true);
        }
        mSrlLayout.autoRefresh();
    }



    private void OnRefreshListener(RefreshLayout refreshLayout) {
        httpData();
    }


    /**
     * Retry callback for the empty view: it clears the status layout and refreshes, which reruns
     * httpData through the refresh listener.
     */
    private void onShowEmpty(View view) {
        showComplete();
        mSrlLayout.autoRefresh();
    }


    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpData<ArrayList<TeachBangBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<ArrayList<TeachBangBean>> arrayListHttpData) {
                        super.onSucceed(arrayListHttpData);

                        ArrayList<TeachBangBean> list = arrayListHttpData.getData();

                        // An empty ranking shows the empty view with onShowEmpty as the retry
                        // action and ends the refresh without touching the adapter, so the
                        // previous period's rows stay unchanged.
                        if(list.isEmpty()){
                            showEmpty(FindListFragment.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }

                        showComplete();

                        // Only a refresh in progress replaces the rows; since load-more is
                        // disabled, this is the normal path.
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The status layout is left as it was; finishing the refresh as failed
                        // stops the spinner so the user can pull again.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }


}
