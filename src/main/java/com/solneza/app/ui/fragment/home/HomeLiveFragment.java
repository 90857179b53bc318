/*
 * Lists live rooms in a two-column grid with pull-to-refresh and page-by-page load-more of 20
 * items. Every request shares one IndexLiveApi object, whose page number the success handler
 * advances. Tapping a room that is live runs startLive, which passes the call through
 * PermissionsAspect using the static join-point fields and StartLiveClosure. The aspect then
 * reaches startLiveImpl, which opens LiveActivity. initData creates the request object and calls
 * autoRefresh, and that starts the first load through the refresh listener.
 */
package com.solneza.app.ui.fragment.home;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.PermissionsAspect;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.other.GridSpaceDecoration;
import com.solneza.app.request.home.IndexLiveApi;
import com.solneza.app.response.home.IndexLiveBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.adapter.home.HomeLiveAdapter;
import com.solneza.app.widget.StatusLayout;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * HomeLiveFragment
 */
public class HomeLiveFragment extends AppFragment<HomeActivity> implements StatusAction {

    /**
     * Filled on the first call to startLive by a reflective lookup, then reused on every later
     * call.
     */
    private static Annotation sStartLiveAnnotation;
    /**
     * Built once in the static initializer and shared by every join point that startLive creates.
     */
    private static JoinPoint.StaticPart sStartLivePart = null;

    static {
        initJoinPoints();
    }

    // Static join point describing the execution of startLive for the permissions aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("HomeLiveFragment.java", HomeLiveFragment.class);
        // The signature names startLive, its single IndexLiveBean parameter liveData, and its void
        // return.
        sStartLivePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startLive", "com.solneza.app.ui.fragment.home.HomeLiveFragment",
                        "com.solneza.app.response.home.IndexLiveBean", "liveData", "", "void"), 87);
    }

    public static AppFragment<HomeActivity> newInstance() {
        return new HomeLiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_live;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    private SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    private HomeLiveAdapter mAdapter;
    /**
     * One request object is shared by refresh and load-more. Refresh resets it to page 1 with 20
     * per page, and each full page received advances it by one.
     */
    private IndexLiveApi mApi;

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(refreshLayout -> OnRefreshListener(refreshLayout));
        mSrlLayout.setOnLoadMoreListener(refreshLayout -> OnLoadMoreListener(refreshLayout));
        mRvList.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRvList.addItemDecoration(new GridSpaceDecoration(AdaptScreenUtils.pt2Px(5f)));
        mAdapter = new HomeLiveAdapter();
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> OnItemClickListener(adapter, view, position));
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        List<IndexLiveBean>data = (List<IndexLiveBean>) adapter.getData();
        IndexLiveBean liveData = data.get(position);
        // Only rooms whose isLive value is 1 open. Any other value shows a toast.
        if (liveData.getIsLive() == 1){
           startLive(liveData);
        }else {
            toast("尽情期待");
        }
    }

    // Runs through the permissions aspect, which calls startLiveImpl once the permissions are granted
    @Permissions({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE})
    private void startLive(IndexLiveBean liveData) {
        try {
            // Records this fragment as both this and target, with liveData as the single argument.
            JoinPoint joinPoint = Factory.makeJP(sStartLivePart, this, this, liveData);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            // The order must match the indices that StartLiveClosure.run reads: fragment at 0,
            // live item at 1, join point at 2.
            Object[] state = {this, liveData, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartLiveClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = sStartLiveAnnotation;
            // The annotation is looked up once by reflection on the declared method and cached in
            // the static field.
            if (annotation == null) {
                annotation = HomeLiveFragment.class.getDeclaredMethod("startLive", IndexLiveBean.class)
                        .getAnnotation(Permissions.class);
                sStartLiveAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or the lookup throws, checked or not, without wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    /**
     * Puts the room id as a string under "id" and opens LiveActivity.
     */
    static final void startLiveImpl(HomeLiveFragment fragment, IndexLiveBean liveData, JoinPoint joinPoint) {
        Bundle bundle=new Bundle();
        bundle.putString("id",String.valueOf(liveData.getId()));
        ActivityUtils.startActivity(bundle,LiveActivity.class);
    }

    @Override
    protected void initData() {
        mApi = new IndexLiveApi();
        // autoRefresh runs the refresh listener, so the first page loads through
        // OnRefreshListener.
        mSrlLayout.autoRefresh();
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, so a later load-more continues from page 2 after
        // a full first page.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {

        // Uses whatever page the last full response advanced mApi to.
        httpData();
    }

    /**
     * Retry handler for the empty view: it shows loading and starts a fresh refresh.
     */
    private void onShowEmpty(View v){
        showEmptyLoading();
        mSrlLayout.autoRefresh();
    }

    private void httpData() {
        EasyHttp.get(this).api(mApi)
                .request(new HttpCallback<HttpListData<IndexLiveBean>>(this) {


                    @Override
                    public void onSucceed(HttpListData<IndexLiveBean> data) {
                        super.onSucceed(data);

                        List<IndexLiveBean> list = data.getData().getData();

                        // An empty load-more page only ends paging; an empty first page shows the
                        // empty view.
                        if (list.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(v -> onShowEmpty(v));
                            mSrlLayout.finishRefresh();
                            return;
                        }

                        showComplete();

                        //判断刷新状态
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(list);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(list);
                            mSrlLayout.finishLoadMore();
                        }

                        // A page shorter than the requested 20 ends paging. For example, page 1
                        // returns 20, so the page becomes 2; page 2 returns 7, which are appended,
                        // and load-more is switched off. This threshold must stay equal to the
                        // value passed to setPar_page.
                        if (list.size() <20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage()+1);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Both finish calls are made so that whichever of refresh or load-more was
                        // running stops, marked as failed.
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                        showComplete();
                    }
                });
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
