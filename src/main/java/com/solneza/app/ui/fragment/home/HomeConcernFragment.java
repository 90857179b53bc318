/*
 * Shows the followed-content tab of the home screen: a pull-to-refresh, paged list of dynamic
 * posts under a header holding a banner, a live-teacher grid, a teacher list and two shortcut
 * buttons. A refresh resets paging and first requests the home index through
 * HomeConcernLiveCallback, which fills the header and then calls httpData for the first content
 * page; load-more calls httpData directly. The header view, the banner adapter and the refresh
 * layout are package-visible so that callback can reach them. Item and child clicks open the
 * detail or profile screens, or toggle follow and like state through POST requests.
 */
package com.solneza.app.ui.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.request.home.DynamicCancelLikeApi;
import com.solneza.app.request.home.DynamicLikeApi;
import com.solneza.app.request.home.HomeIndexApi;
import com.solneza.app.request.home.IndexDynamicApi;
import com.solneza.app.response.home.HomeIndexBean;
import com.solneza.app.response.home.IndexDynamicBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.home.HomeDynamicDetailsActivity;
import com.solneza.app.ui.activity.home.HomeTimelyAdviceActivity;
import com.solneza.app.ui.adapter.home.HomeConcernAdapter;
import com.solneza.app.widget.StatusLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RoundLinesIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeConcernFragment extends AppFragment<HomeActivity> implements StatusAction {
    /**
     * Package-visible because HomeConcernLiveCallback finishes its refresh and load-more as failed
     * when the home index request fails.
     */
    SmartRefreshLayout mSrlLayout;
    private RecyclerView mRvList;
    /**
     * Holds paging state across requests: the page is reset to 1 on refresh and advanced by
     * httpData after each full page.
     */
    private IndexDynamicApi mApi;
    private HomeConcernAdapter mAdapter;
    /**
     * Both are filled by iniHeader and read by HomeConcernLiveCallback to bind the home index
     * response, so they must exist before any refresh completes.
     */
    View mHeadView;
    BannerImageAdapter<HomeIndexBean.BannerData> mBannerAdapter;

    public static AppFragment<HomeActivity> newInstance() {
        return new HomeConcernFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_concern;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mAdapter = new HomeConcernAdapter();
        // The header is inflated and its banner adapter created here, before any refresh can bind
        // data into them.
        mAdapter.addHeaderView(iniHeader());

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
        mAdapter.addChildClickViewIds(R.id.iv_avatar, R.id.btn_tv_is_attention, R.id.btn_tv_like_num);
        mAdapter.setOnItemChildClickListener(this::OnItemChildClickListener);
        // The loading state stays up until httpData or a failed request calls showComplete.
        showEmptyLoading();
    }

    @Override
    protected void initData() {
        mApi = new IndexDynamicApi();
        // mApi must be assigned before this call, because the refresh listener it triggers sets
        // paging on mApi.
        mSrlLayout.autoRefresh();
    }

    /*
     * item被点击
     * */
    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position is the data index, not counting the header, so it indexes getData directly.
        IndexDynamicBean bean = (IndexDynamicBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        // The detail screen gets the id as an int, while the profile screens get it as a string,
        // so receivers read different types under the same key.
        bundle.putInt("id", bean.getDynamicId());
        ActivityUtils.startActivity(bundle, HomeDynamicDetailsActivity.class);
    }

    /*
     * item子控件被点击
     * 左侧头像
     * 是否关注
     * 是否点赞
     * */
    private void OnItemChildClickListener(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        IndexDynamicBean data = (IndexDynamicBean) baseQuickAdapter.getData().get(i);

        if (view.getId() == R.id.iv_avatar) {
            Integer teacherId = data.getTeacherId();
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(teacherId));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        }
        //关注
        if (view.getId() == R.id.btn_tv_is_attention) {
            // Any value other than 0 counts as already followed and sends the cancel request; the
            // local flag and the row change only after the server reports success.
            if (data.getIsAttention() == 0) {
                DynamicAttentionApi api = new DynamicAttentionApi();
                api.setId(data.getTeacherId());
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        data.setIsAttention(1);
                        // Adapter positions count the header, so the data index is shifted by the
                        // header count; with the one header added in initView, data item 0 is
                        // redrawn at adapter position 1.
                        mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                    }
                });
            } else {
                DynamicCancelAttentionApi api = new DynamicCancelAttentionApi();
                api.setId(data.getTeacherId());
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        data.setIsAttention(0);
                        mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                    }
                });
            }
        }
        //点赞
        if (view.getId() == R.id.btn_tv_like_num) {
            // Likes are keyed by the post id, whereas follows above are keyed by the teacher id.
            if (data.getIsLike() == 0) {
                DynamicLikeApi api = new DynamicLikeApi();
                api.setId(data.getDynamicId());
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        data.setIsLike(1);
                        mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                    }
                });
            } else {
                DynamicCancelLikeApi api = new DynamicCancelLikeApi();
                api.setId(data.getDynamicId());
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        data.setIsLike(0);
                        mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                    }
                });
            }

        }
    }

    /*
     * Head view
     * */
    private View iniHeader() {
        mHeadView = View.inflate(getContext(), R.layout.home_item_head_layout, null);
        Banner banner = mHeadView.findViewById(R.id.banner);
        banner.setIndicator(new RoundLinesIndicator(getContext()), true);
        // Starts with an empty list; HomeConcernLiveCallback supplies the banner data with
        // setDatas after each home index response.
        mBannerAdapter = new BannerImageAdapter<HomeIndexBean.BannerData>(new ArrayList<>()) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeIndexBean.BannerData data, int position, int size) {
                GlideApp.with(getAttachActivity()).load(data.getImage()).into(holder.imageView);
            }
        };

        mBannerAdapter.setOnBannerListener(new OnBannerListener<HomeIndexBean.BannerData>() {
            @Override
            public void OnBannerClick(HomeIndexBean.BannerData data, int position) {
            }
        });
        banner.setAdapter(mBannerAdapter);
        //新老师直播
        mHeadView.findViewById(R.id.btn_new_live).setOnClickListener(v -> LiveEventBus.get("HomeFragment").post(null));
        //即时咨询
        mHeadView.findViewById(R.id.btn_ji_shi_zi_xun).setOnClickListener(v -> ActivityUtils.startActivity(HomeTimelyAdviceActivity.class));
        return mHeadView;
    }

    /*
     * 下拉刷新
     * */
    private void OnRefreshListener(RefreshLayout refreshLayout) {
        // Resets paging to the first page of 20 before reloading; the size 20 must match the
        // full-page check in httpData.
        mApi.setPage(1);
        mApi.setPar_page(20);
        // Only the header request is made here; its callback starts the content request, so header
        // and list load one after the other.
        httpHead();
    }

    /**
     * 加载更多
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Requests the page number left by the last successful full page.
        httpData();
    }

    /*
     * 数据空界面点击
     * */
    private void onShowEmpty(View view) {
        // Returns to the loading state and triggers the same refresh flow as a pull.
        showEmptyLoading();
        mSrlLayout.autoRefresh();
    }

    /**
     * 获取首页数据 banner 老师可以提问 老师正在直播
     */
    private void httpHead() {
        HomeIndexApi api = new HomeIndexApi();
        // On success the callback binds the header and then calls httpData; on failure it ends the
        // refresh and no content is requested.
        EasyHttp.get(this).api(api).request(new HomeConcernLiveCallback(this, null));
    }

    /**
     * 内容数据
     */
    final void httpData() {
        EasyHttp.get(this).api(mApi).request(new HttpCallback<HttpListData<IndexDynamicBean>>(null) {
            @Override
            public void onSucceed(HttpListData<IndexDynamicBean> data) {
                List<IndexDynamicBean> list = data.getData().getData();
                showComplete();
                // The refresh layout's state decides how the page is applied: while refreshing the
                // list replaces the adapter data, while loading more it is appended; in any other
                // state the page is not put into the list.
                if (mSrlLayout.getState() == RefreshState.Refreshing) {
                    mAdapter.setNewInstance(list);
                    mSrlLayout.finishRefresh();
                }
                if (mSrlLayout.getState() == RefreshState.Loading) {
                    mAdapter.addData(list);
                    mSrlLayout.finishLoadMore();
                }
                // A page shorter than the requested 20 means the end was reached and load-more is
                // disabled; a full page advances the counter. Example: a refresh gets 20 items so
                // page becomes 2; the next load-more gets 7, appends them and stops, with page
                // staying 2.
                if (list.size() < 20) {
                    mSrlLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mApi.setPage(mApi.getPage() + 1);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Both are finished as failed because the same request serves refresh and
                // load-more.
                mSrlLayout.finishRefresh(false);
                mSrlLayout.finishLoadMore(false);
                showComplete();
            }
        });
    }

}
