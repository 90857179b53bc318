/*
 * Shows the follow page of the home tabs. On load it fetches the followed users and, if there are
 * any, shows them in the two-column top grid. If there are none, it switches to the bottom panel
 * and fetches a ranking, which it pads into a three-column grid of best and hot sections. Tapping
 * a user card in either grid opens FindUserDataActivity with that user's id. Tapping the follow
 * button on a ranking row posts DynamicAttentionApi and then reruns httpData, so a successful
 * follow can switch the page back to the top grid.
 */
package com.solneza.app.ui.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.other.GridFansBottomDecoration;
import com.solneza.app.other.GridSpaceDecoration;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.IndexAtentionApi;
import com.solneza.app.request.home.IndexRankApi;
import com.solneza.app.response.home.IndexAtentionBean;
import com.solneza.app.response.home.IndexRankBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.adapter.home.HomeFansBottomAdapter;
import com.solneza.app.ui.adapter.home.HomeFansCenterAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFansFragment extends AppFragment<HomeActivity> implements StatusAction {

    /**
     * Holds the followed users returned by IndexAtentionApi; setList in httpData replaces its
     * contents on each load.
     */
    private HomeFansCenterAdapter mCenterAdapter;
    /**
     * Holds the ranking rows built by httpRecommend, including blank header rows and placeholder
     * padding rows. The span lookup in initBottom reads its view types.
     */
    private HomeFansBottomAdapter mBottomAdapter;
    /**
     * The two panels are toggled in httpData so that one is VISIBLE and the other INVISIBLE, which
     * keeps its layout space.
     */
    private View mLlTop;
    private View mLlBoottom;

    public static AppFragment<HomeActivity> newInstance() {
        return new HomeFansFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_fans;
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction's loading and complete states used in httpData and httpRecommend are shown
        // in this layout.
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initView() {
        mLlTop = findViewById(R.id.ll_top);
        mLlBoottom = findViewById(R.id.ll_bottom);
        // Both adapters must exist before initData starts the request, because the callbacks write
        // into them.
        initCenter();
        initBottom();
    }

    @Override
    protected void initData() {
        // Each call to httpData re-decides which panel is shown, so the first load and every
        // reload after a follow take the same path.
        httpData();
    }

    private void initCenter() {
        RecyclerView rvCenterList = findViewById(R.id.tv_center_list);
        // Gap of 5 pt converted to pixels for the current screen.
        rvCenterList.addItemDecoration(new GridSpaceDecoration(AdaptScreenUtils.pt2Px(5f)));
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),2);
        rvCenterList.setLayoutManager(layoutManager);
        rvCenterList.setAdapter(mCenterAdapter=new HomeFansCenterAdapter());
        mCenterAdapter.setOnItemClickListener((adapter, itemView, position) -> OnItemClickListener(adapter, itemView, position));
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View itemView, int position) {
        // The cast holds because the center adapter is only ever filled with IndexAtentionBean
        // lists.
        IndexAtentionBean data = (IndexAtentionBean) adapter.getData().get(position);
        // An entry with the placeholder nickname shows a toast and opens nothing.
        if (StringUtils.equals(data.getNickname(), "暂无")){
            toast("暂无用户");
            return;
        }
        Integer id = data.getId();
        Bundle bundle=new Bundle();
        // The id travels as a string under the key "id".
        bundle.putString("id",String.valueOf(id));
        ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
    }

    private void OnRankItemClickListener(BaseQuickAdapter<?, ?> adapter, View itemView, int position) {
        IndexRankBean.DataBean data = (IndexRankBean.DataBean) adapter.getData().get(position);
        // The padding rows built in httpRecommend carry the placeholder nickname and no uid, and
        // the section header rows carry neither. They must be stopped here, or String.valueOf
        // would pass "null" as the id.
        if (StringUtils.equals(data.getNickName(), "暂无")){
            toast("暂无用户");
            return;
        }
        if (data.getUid() == null) {
            return;
        }
        Integer id = data.getUid();
        Bundle bundle=new Bundle();
        bundle.putString("id",String.valueOf(id));
        ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
    }

    private void initBottom() {
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),3);
        // The adapter receives the same layout manager that is attached to the list below.
        mBottomAdapter = new HomeFansBottomAdapter(layoutManager);
        RecyclerView rvList = findViewById(R.id.rv_list_bottom);
        rvList.addItemDecoration(new GridFansBottomDecoration(AdaptScreenUtils.pt2Px(5f)));
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mBottomAdapter);

        mBottomAdapter.setOnItemClickListener((adapter, itemView, position) -> OnRankItemClickListener(adapter, itemView, position));

        // Only a view with this id fires the child click listener. A tap anywhere else on the row
        // goes to OnRankItemClickListener.
        mBottomAdapter.addChildClickViewIds(R.id.btn_guan_zhu);

        mBottomAdapter.setOnItemChildClickListener((adapter, itemView, position) -> OnItemChildClickListener( adapter, itemView, position));

        // The two header rows that httpRecommend inserts (position 0 and the one after the best
        // list) each span all three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position==0){
                    return 3;
                }
                // Position 0 returns 3 without asking the adapter. Any other row spans three only
                // when the adapter reports view type 0. For example, with three best entries the
                // hot header sits at position 4 and spans the full width, while positions 1 to 3
                // take one column each.
                if (mBottomAdapter.getItemViewType(position)==0){
                    return 3;
                }
                return 1;
            }
        });
    }

    private void OnItemChildClickListener(BaseQuickAdapter adapter, View view, int position) {
        // Runs for taps on the follow button of any row, so the placeholder check below stops
        // follow requests for padding rows.
        IndexRankBean.DataBean data = (IndexRankBean.DataBean) adapter.getData().get(position);
        if (StringUtils.equals(data.getNickName(), "暂无")){
            toast("暂无用户");
            return;
        }
        DynamicAttentionApi api = new DynamicAttentionApi();
        // Follows the ranked user by uid.
        api.setId(data.getUid());
        EasyHttp.post(this).api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        // Reloads after a successful follow, so the followed user can appear in
                        // the top grid and replace the ranking.
                        httpData();
                    }
                });
    }

    private void httpData() {
        // The loading view stays up until showComplete runs, either in the branch below or, for an
        // empty list, inside httpRecommend.
        showEmptyLoading();
        IndexAtentionApi api = new IndexAtentionApi();
        EasyHttp.get(this).api(api)
                .request(new HttpCallback<HttpListData<IndexAtentionBean>>(this) {

                    @Override
                    public void onSucceed(HttpListData<IndexAtentionBean> data) {
                        super.onSucceed(data);
                        List<IndexAtentionBean> list = data.getData().getData();
                        // An empty follow list means there is nothing for the top grid, so the
                        // ranking is shown in its place.
                        if (list.isEmpty()){
                            mLlTop.setVisibility(View.INVISIBLE);
                            mLlBoottom.setVisibility(View.VISIBLE);
                            httpRecommend();
                            return;
                        }
                        mLlTop.setVisibility(View.VISIBLE);
                        mLlBoottom.setVisibility(View.INVISIBLE);
                        // setList replaces any earlier contents, so a reload does not duplicate
                        // entries.
                        mCenterAdapter.setList(list);
                        showComplete();
                    }
                });
    }

    private void httpRecommend() {
        IndexRankApi api = new IndexRankApi();
        EasyHttp.get(this).api(api)
                .request(new HttpCallback<HttpData<IndexRankBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<IndexRankBean> data) {
                        super.onSucceed(data);

                        // These lists are padded in place below before being copied into the
                        // combined list.
                        List<IndexRankBean.DataBean> best = data.getData().getBest();
                        List<IndexRankBean.DataBean> hot = data.getData().getHot();

                        List<IndexRankBean.DataBean> list=new ArrayList<>();
                        // A header row is a blank DataBean with no nickname and no uid.
                        IndexRankBean.DataBean bestHeader=new IndexRankBean.DataBean();
                        list.add(bestHeader);
                        // The best list is padded with placeholders up to three, filling one grid
                        // row. For example, one best entry gets two placeholders, giving header,
                        // entry, placeholder, placeholder. Lists of three or more are kept whole.
                        if (best.size()<3){
                            int size = best.size();
                            for (int i=size;i<3;i++){
                                IndexRankBean.DataBean placeholder=new IndexRankBean.DataBean();
                                placeholder.setNickName("暂无");
                                // Each placeholder gets a UserData object, so the row has a user
                                // to read even though no real user stands behind it.
                                IndexRankBean.DataBean.UserData userData = new IndexRankBean.DataBean.UserData();
                                userData.setAvatar("");
                                placeholder.setUser(userData);
                                best.add(placeholder);
                            }
                        }
                        list.addAll(best);
                        IndexRankBean.DataBean hotHeader=new IndexRankBean.DataBean();
                        // The hot header's index is 1 plus the padded best count, which is
                        // position 4 when best had three or fewer entries.
                        list.add(hotHeader);
                        // Same padding rule as for best, up to three rows.
                        if (hot.size()<3){
                            int size = hot.size();
                            for (int i=size;i<3;i++){
                                IndexRankBean.DataBean placeholder=new IndexRankBean.DataBean();
                                placeholder.setNickName("暂无");
                                IndexRankBean.DataBean.UserData userData = new IndexRankBean.DataBean.UserData();
                                userData.setAvatar("");
                                placeholder.setUser(userData);
                                hot.add(placeholder);
                            }
                        }
                        list.addAll(hot);
                        // setNewInstance replaces the whole row list with the headers and the
                        // padded sections.
                        mBottomAdapter.setNewInstance(list);
                        showComplete();
                    }
                });
    }
}
