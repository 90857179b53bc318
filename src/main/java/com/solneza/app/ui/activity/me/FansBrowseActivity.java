/*
 * Shows a paged list of users in one of four modes, chosen by the "type" extra: followed users,
 * fans, visitors or a teacher's fans. `initData` picks the title and the request object for the
 * mode. Refresh and load-more both go through `httpData`. `httpData` replaces or appends rows by
 * the refresh layout's state, and it advances the page counter stored in that shared request
 * object. Outside the teacher mode, each row's follow button and avatar respond to taps. The
 * button unfollows and removes the row, or toggles the follow flag. The avatar opens a user page
 * only when the row's idType is 2.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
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
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.request.me.InfoUserAttentionApi;
import com.solneza.app.request.me.InfoUserBaseFansAttentionApi;
import com.solneza.app.request.me.InfoUserFansApi;
import com.solneza.app.request.me.InfoUserVisitorApI;
import com.solneza.app.request.me.TeachFansApi;
import com.solneza.app.response.me.FansBrowseBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.adapter.me.FansBrowseAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

//粉丝
public class FansBrowseActivity extends AppActivity implements StatusAction {
    /**
     * These constants are the possible values of the "type" extra. `initView`, `initData` and the
     * click handler each read that extra and compare it with `StringUtils.equals`.
     */
    public static final String Type_Attention="type_attention";//关注
    public static final String Type_Fans="type_fans";//粉丝
    public static final String Type_Visitor="type_visitor";//浏览过
    public static final String Type_Teacer="type_teacer";//老师的粉丝
    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    /**
     * Set once in `initData` from the mode. Its page field is the paging cursor shared by refresh
     * and load-more.
     */
    private InfoUserBaseFansAttentionApi mApi;
    private FansBrowseAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_fans_browse;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mSrlLayout=findViewById(R.id.srl_layout);
        mRvList=findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mAdapter=new FansBrowseAdapter();
        // The adapter gets the same mode string as the activity.
        mAdapter.setType(getString("type"));

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
        // Child click ids and the listener are registered only outside the teacher mode, so the
        // button and avatar do nothing for a teacher's fans.
        boolean teacherFans = StringUtils.equals(getString("type"), Type_Teacer);
        if (!teacherFans){
            mAdapter.addChildClickViewIds(R.id.btn_tv_is_attention,R.id.iv_avatar);
            // The lambda passes the typed `mAdapter` rather than the wildcard adapter parameter,
            // so the handler can read `FansBrowseBean` rows directly.
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter, view, position));
        }
    }

    @Override
    protected void initData() {
        // The mode strings are distinct, so at most one of the following blocks assigns `mApi`.
        String type = getString("type");
        if (StringUtils.equals(type,Type_Attention)){
            getTitleBar().setTitle("关注");
            mApi=new InfoUserAttentionApi();
        }
        if (StringUtils.equals(type,Type_Fans)){
            getTitleBar().setTitle("粉丝");
            mApi=new InfoUserFansApi();
        }
        if (StringUtils.equals(type,Type_Visitor)){
            getTitleBar().setTitle("浏览");
            mApi=new InfoUserVisitorApI();
        }
        if (StringUtils.equals(type,Type_Teacer)){
            TeachFansApi teachFansApi = new TeachFansApi();
            // In teacher mode the request carries the teacher's id from the "id" int extra.
            teachFansApi.setTeach_id(getInt("id"));
            mApi=teachFansApi;
        }
        // `autoRefresh` fires `OnRefreshListener`, which configures and uses `mApi`. It must
        // therefore come after the mode blocks.
        mSrlLayout.autoRefresh();
    }

    /**
     * Handles the attention button and the avatar. Item and position are taken at tap time; the
     * unfollow callback finds the row again by its item, as earlier removals may have moved it.
     */
    private void OnItemChildClickListener(BaseQuickAdapter<FansBrowseBean, BaseViewHolder> adapter, View view, int position) {
        FansBrowseBean item = adapter.getData().get(position);
        Integer uid = item.getUid();
        String type = getString("type");
        if (view.getId()==R.id.btn_tv_is_attention){
            // In the followed-users mode the button always unfollows, and a successful response
            // drops the row.
            if (StringUtils.equals(type,Type_Attention)){
                DynamicCancelAttentionApi dyApi=new DynamicCancelAttentionApi();
                dyApi.setId(uid);
                EasyHttp.post(this)
                        .api(dyApi)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> data) {
                                super.onSucceed(data);
                                // The row is removed where it is now, not at the tapped position.
                                adapter.remove(item);
                                // After the last row is removed, the empty view is shown. Its
                                // retry callback reloads from page 1.
                                if (adapter.getData().isEmpty()){
                                    showEmpty(FansBrowseActivity.this::onShowEmpty);
                                }
                            }
                        });
            }
            if (StringUtils.equals(type,Type_Fans)||StringUtils.equals(type,Type_Visitor)){//关注或取消关注
                // The request runs asynchronously, so `isAttention` is still unchanged when the
                // second check below runs. A tap therefore sends one request: follow when the flag
                // is 0, unfollow when it is 1, and neither for any other value.
                if (item.getIsAttention()==0){
                    DynamicAttentionApi attentionApi=new DynamicAttentionApi();
                    attentionApi.setId(uid);
                    EasyHttp.post(this)
                            .api(attentionApi)
                            .request(new HttpCallback<HttpData<Void>>(this) {
                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    super.onSucceed(data);
                                    // The flag is flipped rather than set, e.g. 0 becomes 1 after
                                    // a follow. The row at the tapped position is then rebound to
                                    // show it.
                                    item.setIsAttention(item.getIsAttention()==0?1:0);
                                    adapter.notifyItemChanged(position);
                                }
                            });
                }
                if (item.getIsAttention()==1){
                    DynamicCancelAttentionApi cancelAttentionApi=new DynamicCancelAttentionApi();
                    cancelAttentionApi.setId(uid);
                    EasyHttp.post(this)
                            .api(cancelAttentionApi)
                            .request(new HttpCallback<HttpData<Void>>(this) {
                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    super.onSucceed(data);
                                    item.setIsAttention(item.getIsAttention()==0?1:0);
                                    adapter.notifyItemChanged(position);
                                }
                            });
                }
            }
        }
        if (view.getId()==R.id.iv_avatar){
            Integer idType = item.getIdType();
            // Example: idType 2 opens `FindUserDataActivity` with the uid passed as the string
            // extra "id". Any other value only shows a toast.
            if (idType==2){
                Bundle bundle=new Bundle();
                bundle.putString("id",String.valueOf(uid));
                ActivityUtils.startActivity(bundle,FindUserDataActivity.class);
            }else {
                toast("此用户不是老师");
            }
        }
    }


    /**
     * A refresh restarts at page 1 with 20 rows per page. `httpData` uses the same 20 as its
     * threshold for deciding whether another page exists.
     */
    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }
    /**
     * Load-more reuses the page number that `httpData` advanced after the last full page.
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }

    /**
     * This is the retry action of the empty view. It clears the status overlay, then reloads from
     * page 1.
     */
    private void onShowEmpty(View view){
        showComplete();
        mSrlLayout.autoRefresh();
    }
    /**
     * One request serves both refresh and load-more. The refresh layout's state when the response
     * arrives decides whether rows are replaced or appended.
     */
    private void httpData(){
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListData<FansBrowseBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<FansBrowseBean> data) {
                        super.onSucceed(data);
                        // The row list sits inside the response's nested data wrapper.
                        List<FansBrowseBean> list = data.getData().getData();
                        // An empty load-more page ends paging. An empty first page shows the empty
                        // view. Both return before the adapter or page number change.
                        if (list.isEmpty()){
                            if (mSrlLayout.getState()==RefreshState.Loading){
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(FansBrowseActivity.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }else {
                            showComplete();
                        }
                        // While refreshing, the new page replaces all rows. While loading more, it
                        // is appended to the rows already shown.
                        if (mSrlLayout.getState()== RefreshState.Refreshing){
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState()==RefreshState.Loading){
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }
                        // Example: a page of 20 rows moves the cursor from 1 to 2 for the next
                        // load-more. A page of 7 marks the end of the list and leaves the cursor
                        // unchanged until the next refresh resets it.
                        if (list.size()<20){
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        }else {
                            mApi.setPage(mApi.getPage()+1);
                        }
                    }
                });
    }


}
