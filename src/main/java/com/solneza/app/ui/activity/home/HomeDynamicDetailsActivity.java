/*
 * Shows one post, looked up by the "id" int extra, as a header above a paged list of its comments.
 * Each refresh or load-more first fetches the post with DynamicShowApi and fills the header and
 * like button. Only after that succeeds does httpList fetch a page of comments through the shared
 * mApi, whose page moves forward only after a full page of 20. mIsLike holds the post's like
 * state: it is set from each detail response and flipped only after a like or unlike request
 * succeeds. The top-right menu sends collect or report requests, and the comment rows' like
 * buttons toggle each comment's own like state.
 */
package com.solneza.app.ui.activity.home;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.home.DynamicCancelCommentLikeApi;
import com.solneza.app.request.home.DynamicCancelLikeApi;
import com.solneza.app.request.home.DynamicCollectApi;
import com.solneza.app.request.home.DynamicCommentApi;
import com.solneza.app.request.home.DynamicCommentLikeApi;
import com.solneza.app.request.home.DynamicLikeApi;
import com.solneza.app.request.home.DynamicReportApi;
import com.solneza.app.request.home.DynamicShowApi;
import com.solneza.app.request.home.DynamicShowCommentApi;
import com.solneza.app.response.home.DynamicShowBean;
import com.solneza.app.response.home.DynamicShowCommentBean;
import com.solneza.app.ui.adapter.home.HomeDynamicDetailsAdapter;
import com.solneza.app.ui.dialog.InputDialog;
import com.solneza.app.ui.popup.ReportPopupWindow;
import com.solneza.app.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamicDetailsActivity extends AppActivity {

    /**
     * One request object reused for every page: a refresh sets id, page 1 and size 20, and
     * httpList adds one to the page after a full page, so load-more continues after the last page
     * fetched.
     */
    private DynamicShowCommentApi mApi;

    private SmartRefreshLayout mSrlLayout;
    private StatusLayout mStaLayout;
    private RecyclerView mRvList;
    private AppCompatEditText mEditPingLun;
    private AppCompatTextView mBtnFaSong;
    private AppCompatTextView mBtnZan;
    private HomeDynamicDetailsAdapter mAdapter;

    /**
     * Inflated on the first successful detail response and added once as the adapter header; later
     * responses rewrite this same view. It is null until then.
     */
    private View mHead;
    /**
     * Null until the first detail response. 0 means not liked; in onClick any other value is
     * treated as liked, while upBtnZan shows the liked icon only for exactly 1.
     */
    private Integer mIsLike;


    @Override
    protected boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting; initView then sets a white status bar
        // itself.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_dynamic_details;
    }

    @Override
    protected void initView() {
        getStatusBarConfig().statusBarColor(R.color.white).init();
        mSrlLayout = findViewById(R.id.srl_layout);
        mRvList = findViewById(R.id.rv_list);
        mEditPingLun = findViewById(R.id.edit_ping_lun);
        mBtnFaSong = findViewById(R.id.btn_fa_song);
        mBtnZan = findViewById(R.id.btn_zan);

        // Both listeners end in httpData; only a refresh first resets mApi to page 1.
        mSrlLayout.setOnRefreshListener(this::OnRefreshListener);
        mSrlLayout.setOnLoadMoreListener(this::OnLoadMoreListener);

        mAdapter = new HomeDynamicDetailsAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
        // Only clicks on btn_is_zan inside a comment row reach OnItemChildClickListener.
        mAdapter.addChildClickViewIds(R.id.btn_is_zan);
        mAdapter.setOnItemChildClickListener(this::OnItemChildClickListener);

        setOnClickListener(mBtnFaSong, mBtnZan);
    }

    @Override
    protected void initData() {
        // mApi must exist before autoRefresh, because the refresh listener it triggers writes id,
        // page and size into it.
        mApi = new DynamicShowCommentApi();
        mSrlLayout.autoRefresh();
    }

    @Override
    public void onRightClick(View view) {
        ArrayList<String> list = new ArrayList<>();
        list.add("加入收藏");
        list.add("立即举报");
        ReportPopupWindow.Builder builder = new ReportPopupWindow.Builder(getContext());
        builder.setList(list);
        // 设置条目点击监听
        builder.getAdapter().setOnItemClickListener((adapter, itemView, position) -> {
            if (position == 0) {
                DynamicCollectApi api = new DynamicCollectApi();
                api.setId(getInt("id"));
                // Only the base callback handles the reply; the popup closes as soon as the
                // request is sent, not when it answers.
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {});
                builder.dismiss();
            } else {

                InputDialog.Builder inputBuilder = new InputDialog.Builder(getContext());
                inputBuilder.setTitle(getContext().getString(R.string.举报));
                // The typed text is sent as the report content, and both the input dialog and the
                // popup close once the request is sent.
                inputBuilder.setListener((dialog, content) -> {
                    DynamicReportApi api = new DynamicReportApi();
                    api.setId(getInt("id"));
                    api.setContent(content);
                    EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {});
                    dialog.dismiss();
                    builder.dismiss();
                });
                inputBuilder.show();
            }
        });

        builder.showAsDropDown(view);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnFaSong) {
            String content = mEditPingLun.getText().toString();
            if (StringUtils.isEmpty(content)) {
                toast("评论内容不能未空");
                return;
            }

            DynamicCommentApi api = new DynamicCommentApi();
            api.setId(getInt("id"));
            api.setContent(content);
            // The input is cleared only on success, so a failed post keeps the typed text.
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    mEditPingLun.setText("");
                }
            });
        }

        if (view == mBtnZan) {
            // mIsLike changes only in onSucceed, so the icon keeps its old state while a request
            // is pending. Until the first detail response there is no like state to toggle.
            if (mIsLike == null) {
                return;
            }
            // 0 sends a like; any other value sends a cancel-like.
            if (mIsLike == 0) {
                DynamicLikeApi api = new DynamicLikeApi();
                api.setId(getInt("id"));
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        mIsLike = 1;
                        upBtnZan();
                    }
                });
            } else {
                DynamicCancelLikeApi api = new DynamicCancelLikeApi();
                api.setId(getInt("id"));
                EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        mIsLike = 0;
                        upBtnZan();
                    }
                });
            }
        }
    }

    // 如果是0就是没有点赞 就点赞 反之取消点赞
    private void OnItemChildClickListener(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The click position indexes the data list directly, but notifyItemChanged needs the
        // adapter position, so the header count is added: with one header, the comment at data
        // index 2 is adapter item 3.
        DynamicShowCommentBean bean =
                (DynamicShowCommentBean) baseQuickAdapter.getData().get(position);
        if (bean.getIsZan() == 0) {
            DynamicCommentLikeApi api = new DynamicCommentLikeApi();
            api.setId(bean.getId());
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    // The bean is changed in place and its count moves by one locally, with no
                    // refetch of the list.
                    bean.setIsZan(1);
                    bean.setZan(bean.getZan() + 1);
                    mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                }
            });
        } else {
            DynamicCancelCommentLikeApi api = new DynamicCancelCommentLikeApi();
            api.setId(bean.getId());
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    bean.setIsZan(0);
                    bean.setZan(bean.getZan() - 1);
                    mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                }
            });
        }
    }

    private View initHead() {
        // Inflated with no parent, because the caller adds it to the adapter as a header view.
        mHead = View.inflate(this, R.layout.home_item_dynamic_hean_layout, null);
        return mHead;
    }

    private void OnRefreshListener(RefreshLayout refreshLayout) {
        mApi.setId(getInt("id"));
        // A refresh restarts at page 1 with 20 per page; httpList compares against that same 20 to
        // detect the last page.
        mApi.setPage(1);
        mApi.setPar_page(20);

        httpData();
    }

    private void OnLoadMoreListener(RefreshLayout refreshLayout) {
        // Load-more keeps mApi's current page, but still refetches the post details before the
        // comments.
        httpData();
    }

    private void httpData() {
        DynamicShowApi api = new DynamicShowApi();
        api.setId(getInt("id"));
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<DynamicShowBean>>(this) {
            @Override
            public void onSucceed(HttpData<DynamicShowBean> result) {
                super.onSucceed(result);
                DynamicShowBean data = result.getData();
                // A header count of 0 means this is the first successful response, so the header
                // is created only once.
                if (mAdapter.getHeaderLayoutCount() == 0) {
                    mAdapter.addHeaderView(initHead());
                }

                // 查看点赞
                mBtnZan.setText(String.format(getString(R.string.点赞N), data.getLikeNum()));
                mIsLike = data.getIsLike();
                upBtnZan();
                // 评论数
                ((AppCompatTextView) mHead.findViewById(R.id.tv_ping_lun)).setText(String.format(getString(R.string.评论N), data.getCommentNum()));
                // 标题
                ((AppCompatTextView) mHead.findViewById(R.id.tv_title)).setText(data.getTitle());
                // 昵称
                ((AppCompatTextView) mHead.findViewById(R.id.tv_nick_name)).setText(data.getNickname());
                // 标签
                ((AppCompatTextView) mHead.findViewById(R.id.tv_self_title)).setText(data.getSelfTitle());
                // 全部讨论
                AppCompatTextView btnDisc = mHead.findViewById(R.id.tv_comment_num);
                btnDisc.setText(String.format(getContext().getString(R.string.查看全部n个讨论), data.getCommentNum()));
                btnDisc.setOnClickListener(view -> {
                    // Adapter position 1 is the first comment row, right after the single header.
                    mRvList.smoothScrollToPosition(1);
                });
                // 头像
                AppCompatImageView ivAvatar = mHead.findViewById(R.id.iv_avatar);
                GlideApp.with(getContext()).load(data.getAvatar()).into(ivAvatar);
                // 加载动态图片
                ArrayList<AppCompatImageView> imageViews = new ArrayList<>();

                imageViews.add(mHead.findViewById(R.id.iv_attachment_1));
                imageViews.add(mHead.findViewById(R.id.iv_attachment_2));
                imageViews.add(mHead.findViewById(R.id.iv_attachment_3));
                List<String> attachment = data.getAttachment();
                // The preview gets every attachment so the user can swipe among them, starting at
                // the tapped index.
                List<LocalMedia> selectList = new ArrayList<>();
                for (String s : attachment) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(s);
                    selectList.add(localMedia);
                }

                // Attachment i goes into the i-th image view and makes it visible; the other views
                // keep their layout visibility.
                for (int i = 0; i < attachment.size(); i++) {
                    imageViews.get(i).setVisibility(View.VISIBLE);
                    GlideApp.with(getContext())
                            .load(attachment.get(i))
                            .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    10, getContext().getResources().getDisplayMetrics()))))
                            .into(imageViews.get(i));
                    // Copied because the anonymous listener can only capture an effectively final
                    // value.
                    int finalI = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureSelector.create(ActivityUtils.getActivityByContext(getContext()))
                                    .themeStyle(R.style.picture_default_style) // 使用默认主题
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(finalI, selectList);
                        }
                    });
                }

                // Comments load only after the details succeed, so mHead already exists when
                // httpList uses it.
                httpList();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The request may have come from either a refresh or a load-more, so both are
                // finished as failed.
                mSrlLayout.finishRefresh(false);
                mSrlLayout.finishLoadMore(false);
            }
        });
    }

    private void upBtnZan() {
        Drawable likedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_dynamic_zan);
        Drawable unlikedIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_dynamic_zan_2);
        // mIsLike is unboxed here, so this runs only after it has been set; only the value 1 picks
        // the liked icon.
        mBtnZan.setCompoundDrawablesWithIntrinsicBounds(null, mIsLike == 1 ? likedIcon : unlikedIcon, null, null);
    }

    private void httpList () {
        EasyHttp.get(this).api(mApi).request(new HttpCallback<HttpListData<DynamicShowCommentBean>>(this) {
            @Override
            public void onSucceed(HttpListData<DynamicShowCommentBean> result) {
                super.onSucceed(result);

                // The inner list of the paged response is this page's comments.
                List<DynamicShowCommentBean> comments = result.getData().getData();
                // An empty load-more page only ends paging; an empty first page swaps the
                // comment-area background.
                if (comments.isEmpty()) {
                    // The Loading state means this reply answers a load-more, not a refresh.
                    if (mSrlLayout.getState() == RefreshState.Loading) {
                        mSrlLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    // 没有评论时更换评论区背景
                    mHead.findViewById(R.id.ll_pl).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_ff_r10));
                    mSrlLayout.finishRefresh();
                }
                // The layout's state decides whether the page replaces the list (refresh) or is
                // appended to it (load-more).
                if (mSrlLayout.getState() == RefreshState.Refreshing) {
                    mAdapter.setNewInstance(comments);
                    mSrlLayout.finishRefresh();
                }
                if (mSrlLayout.getState() == RefreshState.Loading) {
                    mAdapter.addData(comments);
                    mSrlLayout.finishLoadMore();
                }

                // Fewer than the page size of 20 means this was the last page. For example, 20
                // rows move mApi from page 1 to page 2, while 7 rows end paging with the page left
                // unchanged.
                if (comments.size() < 20) {
                    mSrlLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mApi.setPage(mApi.getPage() + 1);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mSrlLayout.finishRefresh(false);
                mSrlLayout.finishLoadMore(false);
            }
        });
    }
}
