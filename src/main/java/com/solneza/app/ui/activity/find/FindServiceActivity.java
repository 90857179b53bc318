/*
 * Shows a paged, sortable and filterable list fetched through TeachConsultTeachListApi, with three
 * counts shown above it. The single mApi object holds every query field (course, page, page size,
 * sort, sex, is_talk). Click handlers change those fields and call autoRefresh, whose refresh
 * listener resets paging and runs httpData. httpData replaces or appends adapter data depending on
 * whether the refresh layout is refreshing or loading more, and advances the page only after a
 * full page of 20. Drawer filter choices are only selection states until the OK view copies them
 * into mApi.
 */
package com.solneza.app.ui.activity.find;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpListAppendData;
import com.solneza.app.request.find.TeachConsultTeachListApi;
import com.solneza.app.response.find.TeachConsultTeachListBean;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.find.FindServiceAdapter;
import com.solneza.app.widget.StatusLayout;

import java.util.List;

/**
 *    desc   : 查找服务
 */
public class FindServiceActivity extends AppActivity implements StatusAction {
    private DrawerLayout mDrawLayout;
    private AppCompatImageView mIvBg;
    private TeachConsultTeachListApi mApi; // 接口对象
    private SmartRefreshLayout mSrlLayout;
    private AppCompatTextView mTvZhuBo;
    private AppCompatTextView mTvZiXun;
    private AppCompatTextView mTvTongHua;
    private RecyclerView mRvList;
    private FindServiceAdapter mAdapter;
    private AppCompatTextView mTvZonghe;
    private AppCompatTextView mTvHuoYue;
    private AppCompatTextView mTvJiaGe;
    private AppCompatTextView mTvShaiXuan;
    /**
     * Two radio-style groups in the drawer: mTvBtnBuXian1, mTvBtnXianNan and mTvBtnXianNu feed
     * setSex; mTvBtnBuXian2, mTvBtnWenZi and mTvBtnYuYin feed setIs_talk. onClick keeps exactly
     * one view of each group selected.
     */
    private AppCompatTextView mTvBtnBuXian1,mTvBtnXianNan,mTvBtnXianNu,mTvBtnBuXian2,mTvBtnWenZi,mTvBtnYuYin;
    private AppCompatImageView mIvHuoYue;
    private AppCompatImageView mIvJiaGe;
    private View mBtnOk;
    private View mBtnCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.find_activity_service;
    }

    @Override
    protected void initView() {
        setTitle(getString("Title"));
        mIvBg = findViewById(R.id.iv_bg);
        mDrawLayout = findViewById(R.id.draw_layout);
        mSrlLayout = findViewById(R.id.srl_layout);
        mTvZhuBo = findViewById(R.id.tv_zhu_bo);
        mTvZiXun = findViewById(R.id.tv_zi_xun);
        mTvTongHua = findViewById(R.id.btn_tong_hua);
        mRvList = findViewById(R.id.rv_list);
        mTvZonghe = findViewById(R.id.tv_zonghe);
        mTvHuoYue = findViewById(R.id.tv_huo_yue);
        mTvJiaGe = findViewById(R.id.tv_jia_ge);
        mTvShaiXuan = findViewById(R.id.tv_shai_xuan);
        mIvHuoYue = findViewById(R.id.iv_huo_yue);
        mIvJiaGe = findViewById(R.id.iv_jia_ge);
        mTvBtnBuXian1 = findViewById(R.id.tv_btn_xian_1);
        mTvBtnXianNan = findViewById(R.id.tv_btn_nan);
        mTvBtnXianNu = findViewById(R.id.tv_btn_nu);
        mTvBtnBuXian2 = findViewById(R.id.tv_btn_bu_xian_2);
        mTvBtnWenZi = findViewById(R.id.tv_btn_wen_zi);
        mTvBtnYuYin = findViewById(R.id.tv_btn_tong_hua);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel = findViewById(R.id.btn_cancel);
        // Initial selection marks mTvZonghe and the first view of each drawer group, the same
        // drawer state the Cancel handler restores.
        mTvZonghe.setSelected(true);
        mTvBtnBuXian1.setSelected(true);
        mTvBtnBuXian2.setSelected(true);
        GlideApp.with(getActivity())
                .load(getString("Url"))
                .into(mIvBg);
        setOnClickListener(mTvZonghe,mTvHuoYue,mTvJiaGe,mTvShaiXuan);
        setOnClickListener(mTvBtnBuXian1,mTvBtnXianNan,mTvBtnXianNu,mTvBtnBuXian2);
        setOnClickListener(mBtnOk,mBtnCancel,mTvBtnWenZi,mTvBtnYuYin);

        ImmersionBar.setTitleBar(this, findViewById(R.id.ll_top));
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter = new FindServiceAdapter());
        // Only views registered here reach OnItemChildClickListener, which branches on these two
        // ids.
        mAdapter.addChildClickViewIds(R.id.iv_avatar,R.id.btn_zx);
        mAdapter.setOnItemChildClickListener(this::OnItemChildClickListener);
    }

    private void OnItemChildClickListener(BaseQuickAdapter adapter, View view, int position) {
        // The row bean is read from the adapter's current data by position, so it reflects the
        // list after any refresh or append.
        TeachConsultTeachListBean listBean = (TeachConsultTeachListBean) adapter.getData().get(position);
        if (view.getId() == R.id.btn_zx){
            // btn_zx opens ChatActivity with a ChatInfoBean of type 1, named after the row's
            // nickname and keyed by its uid, passed serialized under "chatInfo".
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            chatInfoBean.setType(1);
            chatInfoBean.setChatName(listBean.getNickname());
            chatInfoBean.setId(String.valueOf(listBean.getUid()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfoBean);
            ActivityUtils.startActivity(bundle,ChatActivity.class);
        }
        if (view.getId() == R.id.iv_avatar){
            // Avatar taps open FindUserDataActivity with the uid as the string extra "id";
            // String.valueOf on a null Integer gives "null".
            Integer id = listBean.getUid();
            Bundle bundle = new Bundle();
            bundle.putString("id",String.valueOf(id));
            ActivityUtils.startActivity(bundle,FindUserDataActivity.class);

        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Looked up on every call; the showEmpty and showComplete calls below act on this layout.
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected void initData() {
        // mApi must exist before autoRefresh, because autoRefresh triggers OnRefreshListener,
        // which writes paging fields into mApi and sends the first request.
        mApi = new TeachConsultTeachListApi();
        mSrlLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        // OK copies the drawer selections into mApi and reloads; Cancel only restores the default
        // selections and leaves mApi's sex and is_talk values unchanged until the next OK.
        if (view == mBtnCancel || view == mBtnOk){
            if (view == mBtnCancel) {
                mTvBtnBuXian2.setSelected(true);
                mTvBtnBuXian1.setSelected(true);
                mTvBtnWenZi.setSelected(false);
                mTvBtnYuYin.setSelected(false);
                mTvBtnXianNan.setSelected(false);
                mTvBtnXianNu.setSelected(false);
            }else{
                // Since each group has exactly one selected view, one setSex and one setIs_talk
                // call take effect; mTvBtnXianNan with mTvBtnYuYin sends sex "1" and is_talk "1",
                // while the first views send empty strings.
                if (mTvBtnXianNu.isSelected()){
                    mApi.setSex("2");
                }
                if (mTvBtnXianNan.isSelected()){
                    mApi.setSex("1");
                }
                if (mTvBtnYuYin.isSelected()){
                    mApi.setIs_talk("1");
                }
                if (mTvBtnWenZi.isSelected()){
                    mApi.setIs_talk("0");
                }
                if (mTvBtnBuXian1.isSelected()){
                    mApi.setSex("");
                }
                if (mTvBtnBuXian2.isSelected()){
                    mApi.setIs_talk("");
                }
                mSrlLayout.autoRefresh();
            }
        }
        // Radio behaviour: clear the whole group, then select the clicked view; the next block
        // does the same for the second group.
        if (view == mTvBtnBuXian1 || view == mTvBtnXianNan || view == mTvBtnXianNu){
            mTvBtnBuXian1.setSelected(false);
            mTvBtnXianNan.setSelected(false);
            mTvBtnXianNu.setSelected(false);
            if (view == mTvBtnBuXian1) {
                mTvBtnBuXian1.setSelected(true);
            } else if (view == mTvBtnXianNan) {
                mTvBtnXianNan.setSelected(true);
            } else if (view == mTvBtnXianNu) {
                mTvBtnXianNu.setSelected(true);
            }
        }
        if (view == mTvBtnBuXian2 || view == mTvBtnWenZi || view == mTvBtnYuYin){
            mTvBtnBuXian2.setSelected(false);
            mTvBtnWenZi.setSelected(false);
            mTvBtnYuYin.setSelected(false);
            if (view == mTvBtnBuXian2) {
                mTvBtnBuXian2.setSelected(true);
            } else if (view == mTvBtnWenZi) {
                mTvBtnWenZi.setSelected(true);
            } else if (view == mTvBtnYuYin) {
                mTvBtnYuYin.setSelected(true);
            }
        }
        if (view == mTvShaiXuan ) {
            mDrawLayout.openDrawer(Gravity.END);
        }
        // mTvZonghe clears both sort fields and resets both arrow icons, while mTvHuoYue and
        // mTvJiaGe each toggle only their own field and leave the other as it was, so both sorts
        // can be sent together.
        if (view == mTvZonghe || view == mTvHuoYue || view == mTvJiaGe){
            mTvJiaGe.setSelected(false);
            mTvShaiXuan.setSelected(false);
            mTvHuoYue.setSelected(false);
            mTvZonghe.setSelected(false);
            if (view == mTvZonghe) {
                mApi.setActive("");
                mApi.setPrice("");
                mTvZonghe.setSelected(true);
                mIvHuoYue.setImageResource(R.drawable.find_select_wu);
                mIvJiaGe.setImageResource(R.drawable.find_select_wu);
                // Every sort change goes through autoRefresh, so the list restarts at page 1 in
                // the new order.
                mSrlLayout.autoRefresh();
            } else if (view == mTvHuoYue) {
                mTvHuoYue.setSelected(true);
                String active = mApi.getActive();
                // Empty or "asc" becomes "desc" with the find_select_shang icon, and "desc"
                // becomes "asc" with find_select_xia; taps from a cleared state give desc, asc,
                // desc.
                if (StringUtils.equals(active, "asc")||StringUtils.isEmpty(active)) {
                    mApi.setActive("desc");
                    mIvHuoYue.setImageResource(R.drawable.find_select_shang);
                } else {
                    mApi.setActive("asc");
                    mIvHuoYue.setImageResource(R.drawable.find_select_xia);
                }
                mSrlLayout.autoRefresh();
            } else if (view == mTvJiaGe) {
                mTvJiaGe.setSelected(true);
                // Same toggle as for the active field, applied to price.
                String price = mApi.getPrice();
                if (StringUtils.equals(price, "asc")||StringUtils.isEmpty(price)) {
                    mApi.setPrice("desc");
                    mIvJiaGe.setImageResource(R.drawable.find_select_shang);
                } else {
                    mApi.setPrice("asc");
                    mIvJiaGe.setImageResource(R.drawable.find_select_xia);
                }
                mSrlLayout.autoRefresh();
            }
        }
    }
    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setCourse(getString("id"));
        // A refresh restarts paging at page 1 with 20 rows per page; the 20 must match the
        // full-page check in httpData.
        mApi.setPage(1);
        mApi.setPar_page(20);
        httpData();
    }

    /**
     * Load-more sends mApi unchanged; its page number was already advanced by the previous full
     * page.
     */
    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        httpData();
    }
    /**
     * Retry from the empty view; an empty result never advances the page, so the same page is
     * requested again.
     */
    private void onShowEmpty(View view) {
        showComplete();
        httpData();
    }
    private void httpData() {
        EasyHttp.get(this)
                .api(mApi)
                .request(new HttpCallback<HttpListAppendData<TeachConsultTeachListBean>>(this) {

                    @Override
                    public void onSucceed(HttpListAppendData<TeachConsultTeachListBean> data) {
                        super.onSucceed(data);
                        // The three counts update on every successful response, load-more and
                        // empty pages included; a null count shows as "null".
                        HttpListAppendData.ListBean.TopData topData = data.getData().getTop();
                        Integer consultNum = topData.getConsultNum();
                        Integer talkNum = topData.getTalkNum();
                        Integer teacherNum = topData.getTeacherNum();
                        mTvZhuBo.setText(String.valueOf(teacherNum));
                        mTvZiXun.setText(String.valueOf(consultNum));
                        mTvTongHua.setText(String.valueOf(talkNum));
                        List<TeachConsultTeachListBean> dataList = data.getData().getData();
                        // An empty page ends load-more with no more data; on the first page it
                        // shows the empty view and ends the refresh.
                        if (dataList.isEmpty()) {
                            if (mSrlLayout.getState() == RefreshState.Loading) {
                                mSrlLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            showEmpty(FindServiceActivity.this::onShowEmpty);
                            mSrlLayout.finishRefresh();
                            return;
                        }
                        // The refresh layout's state decides the action: Refreshing replaces the
                        // adapter data, Loading appends to it, so one callback serves both
                        // listeners.
                        showComplete();
                        if (mSrlLayout.getState() == RefreshState.Refreshing) {
                            mAdapter.setNewInstance(dataList);
                            mSrlLayout.finishRefresh();
                        }
                        if (mSrlLayout.getState() == RefreshState.Loading) {
                            mAdapter.addData(dataList);
                            mSrlLayout.finishLoadMore();
                        }
                        // A full page means more may follow: with 45 rows, pages 1 and 2 return 20
                        // each and advance the page to 3, and page 3 returns 5, which marks no
                        // more data.
                        if (dataList.size() < 20) {
                            mSrlLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mApi.setPage(mApi.getPage() + 1);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Both finish calls run because the callback does not track which action
                        // started the request; the page is not advanced, so the next load-more
                        // asks for the same page.
                        super.onFail(e);
                        mSrlLayout.finishRefresh(false);
                        mSrlLayout.finishLoadMore(false);
                    }
                });
    }
}
