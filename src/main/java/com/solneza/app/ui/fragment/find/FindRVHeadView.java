/*
 * Builds the header shown above the find list: a slide banner, a four-column course grid, a
 * recommended-teacher list and a gallery that holds two ranking lists, each filled by its own GET
 * request sent once after the layout is inflated. The constructor inflates the layout and posts
 * initView and then initData, so views and adapters exist before any request callback writes into
 * them. Item taps open the service, profile or chat screen, passing ids as strings in a Bundle.
 * The view is the lifecycle owner and HTTP listener for these requests: a request's start and end
 * show and hide the host activity's loading dialog, and failures show a toast.
 */
package com.solneza.app.ui.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.circularreveal.CircularRevealRelativeLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.ToastAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.find.RecommendTeacherApi;
import com.solneza.app.request.find.SlidesShowApi;
import com.solneza.app.request.find.TeachBangApi;
import com.solneza.app.request.find.TeachCourseApi;
import com.solneza.app.response.find.RecommendTeacherBean;
import com.solneza.app.response.find.SlidesShowBean;
import com.solneza.app.response.find.TeachBangBean;
import com.solneza.app.response.home.TeachCourseBean;
import com.solneza.app.ui.activity.find.FindServiceActivity;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.find.FindFragmentGvAdapter;
import com.solneza.app.ui.adapter.find.FindFragmentListAdapter;
import com.solneza.app.ui.adapter.find.FindGalleryAdapter;
import com.solneza.base.action.ClickAction;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RoundLinesIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import okhttp3.Call;

public class FindRVHeadView<A extends AppActivity> extends CircularRevealRelativeLayout
        implements LifecycleOwner,
        ClickAction, ToastAction, OnHttpListener<Object> {

    /**
     * Returned by getLifecycle; this view is handed to EasyHttp.get as the lifecycle owner of
     * every request it sends.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    /**
     * Host activity, used as the Glide scope for slides and as the target of the dialog helpers,
     * which check it for null.
     */
    private final A mActivity;
    private final FindFragment mFindFragment;

    public FindRVHeadView(@NonNull Context context, A activity, FindFragment findFragment) {
        super(context);
        mActivity = activity;
        mFindFragment = findFragment;
        // Inflates with this view as the parent, so the layout's children become its own and
        // findViewById in initView can find them.
        inflate(getContext(), R.layout.find_rv_head_layout, this);
        // The posted block runs after the constructor returns; initView must come before initData
        // because the success callbacks write into adapters created in initView.
        post(() -> {
            initView();
            initData();
        });

    }

    public A getAttachActivity() {
        return mActivity;
    }

    private RecyclerView mRvGv;
    private RecyclerView mRvList;
    private Banner<SlidesShowBean, BannerImageAdapter<SlidesShowBean>> mBanner;
    private Banner mGalleryBanner;
    private AppCompatImageView mBtnLingJuLi;
    private AppCompatImageView mBtnJinhXuanFuWu;
    private FindFragmentGvAdapter mGvAdapter;
    private FindFragmentListAdapter mListAdapter;
    private BannerImageAdapter<SlidesShowBean> mBannerAdapter;
    private FindGalleryAdapter mGalleryAdapter;

    private void initView() {
        mRvGv = findViewById(R.id.rv_gv);
        mRvList = findViewById(R.id.rv_list);
        mBanner = findViewById(R.id.banner);
        mGalleryBanner = findViewById(R.id.banner_2);
        mBtnLingJuLi = findViewById(R.id.btn_ling_ju_li);
        mBtnJinhXuanFuWu = findViewById(R.id.btn_jinh_xuan_fu_wu);
        setOnClickListener(mBtnLingJuLi, mBtnJinhXuanFuWu);

        // Four columns per row; each course tap opens the service screen with its name, id and
        // thumbnail.
        mRvGv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mGvAdapter = new FindFragmentGvAdapter();
        mRvGv.setAdapter(mGvAdapter);
        mGvAdapter.setOnItemClickListener((adapter, view, position) -> {
            TeachCourseBean data = (TeachCourseBean) adapter.getData().get(position);
            Integer id = data.getId();
            Bundle bundle = new Bundle();
            bundle.putString("Title", data.getName());
            // String.valueOf on an Integer takes the Object overload, so a null id is sent as the
            // text null rather than throwing.
            bundle.putString("id", String.valueOf(id));
            bundle.putString("Url", data.getThumb());
            ActivityUtils.startActivity(bundle, FindServiceActivity.class);
        });

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mListAdapter = new FindFragmentListAdapter();
        mRvList.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener((adapter, view, position) -> {
            RecommendTeacherBean data = (RecommendTeacherBean) adapter.getData().get(position);
            Integer uid = data.getUid();
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(uid));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        });
        // Only the view with id btn_zx fires the child-click handler below, which opens a chat,
        // while a tap elsewhere on the row opens the profile.
        mListAdapter.addChildClickViewIds(R.id.btn_zx);
        mListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RecommendTeacherBean data = (RecommendTeacherBean) adapter.getData().get(position);
            ChatInfoBean chatInfo = new ChatInfoBean();
            chatInfo.setType(1);
            chatInfo.setChatName(data.getNickName());
            chatInfo.setId(String.valueOf(data.getUid()));
            Bundle bundle = new Bundle();
            // The chat target travels as one Serializable under the key chatInfo, carrying the
            // teacher's nickname as the chat name and uid as the id.
            bundle.putSerializable("chatInfo", chatInfo);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        });

        // Passing true attaches the indicator to the banner itself.
        mBanner.setIndicator(new RoundLinesIndicator(getContext()), true);
        // Starts with an empty list; slides arrive later through setDatas in initData, and each is
        // drawn by loading its image with Glide.
        mBannerAdapter = new BannerImageAdapter<SlidesShowBean>(new ArrayList<>()) {
            @Override
            public void onBindView(BannerImageHolder holder, SlidesShowBean data, int position, int size) {
                GlideApp.with(getAttachActivity()).load(data.getImage()).into(holder.imageView);
            }
        };
        mBanner.setAdapter(mBannerAdapter);
        mGalleryAdapter = new FindGalleryAdapter();
        // False turns off infinite looping for the gallery.
        mGalleryBanner.setAdapter(mGalleryAdapter, false);
        mGalleryBanner.setBannerGalleryEffect(0, 68, 6, 1f);
        // Each gallery page is a whole ranking list, so the click receives that page's list and
        // the tapped index, and the uid is read from the entry at that index.
        mGalleryAdapter.setOnBannerListener(new OnBannerListener<ArrayList<TeachBangBean>>() {
            @Override
            public void OnBannerClick(ArrayList<TeachBangBean> data, int position) {
                Integer uid = data.get(position).getUid();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(uid));
                ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
            }
        });
    }


    /**
     * Five independent requests; each success only replaces its own widget's data, so they may
     * finish in any order.
     */
    private void initData() {
        SlidesShowApi slidesShowApi = new SlidesShowApi();
        EasyHttp.get(this).api(slidesShowApi).request(new HttpCallback<HttpData<ArrayList<SlidesShowBean>>>(this) {
            @Override
            public void onSucceed(HttpData<ArrayList<SlidesShowBean>> data) {
                super.onSucceed(data);
                // The response list replaces all slides in the banner.
                mBanner.setDatas(data.getData());
            }
        });
        TeachCourseApi teachCourseApi = new TeachCourseApi();
        EasyHttp.get(this).api(teachCourseApi).request(new HttpCallback<HttpData<ArrayList<TeachCourseBean>>>(this) {
            @Override
            public void onSucceed(HttpData<ArrayList<TeachCourseBean>> data) {
                super.onSucceed(data);
                mGvAdapter.setNewInstance(data.getData());
            }
        });
        RecommendTeacherApi recommendTeacherApi = new RecommendTeacherApi();
        EasyHttp.get(this).api(recommendTeacherApi).request(new HttpCallback<HttpListData<RecommendTeacherBean>>(this) {
            @Override
            public void onSucceed(@NonNull HttpListData<RecommendTeacherBean> listData) {
                super.onSucceed(listData);
                // The list response nests its rows one level deeper, so two getData calls are
                // needed to reach them.
                mListAdapter.setNewInstance(listData.getData().getData());
            }
        });

        // Both ranking lists are shown together once the two requests have returned
        ArrayList<ArrayList<TeachBangBean>> bangLists = new ArrayList<>();
        // The best and hot requests differ only in flag and share bangLists; the gallery gets both
        // lists in the order their responses arrived, and if either request fails the count never
        // reaches two and the gallery stays empty.
        TeachBangApi bestBangApi = new TeachBangApi();
        bestBangApi.setFlag("best");
        bestBangApi.setType("total");
        EasyHttp.get(this).api(bestBangApi).request(new HttpCallback<HttpData<ArrayList<TeachBangBean>>>(this) {
            @Override
            public void onSucceed(@NonNull HttpData<ArrayList<TeachBangBean>> data) {
                super.onSucceed(data);
                // Copies the rows into a fresh list, so each gallery page holds its own list.
                ArrayList<TeachBangBean> bangList = new ArrayList<>();
                bangList.addAll(data.getData());
                bangLists.add(bangList);
                // The count reaches two only in the second success, so setDatas runs once, with
                // both lists.
                if (bangLists.size() == 2) {
                    mGalleryAdapter.setDatas(bangLists);
                }

            }
        });
        TeachBangApi hotBangApi = new TeachBangApi();
        hotBangApi.setFlag("hot");
        hotBangApi.setType("total");
        EasyHttp.get(this).api(hotBangApi).request(new HttpCallback<HttpData<ArrayList<TeachBangBean>>>(this) {
            @Override
            public void onSucceed(@NonNull HttpData<ArrayList<TeachBangBean>> data) {
                super.onSucceed(data);
                ArrayList<TeachBangBean> bangList = new ArrayList<>();
                bangList.addAll(data.getData());
                bangLists.add(bangList);
                // Same check as in the best callback; whichever of the two finishes last fills the
                // gallery.
                if (bangLists.size() == 2) {
                    mGalleryAdapter.setDatas(bangLists);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * The dialog helpers pass through to the host activity and do nothing, or return false, when
     * it is null.
     */
    public boolean isShowDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return false;
        }

        return activity.isShowDialog();
    }

    public void showDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return;
        }

        activity.showDialog();
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return;
        }

        activity.hideDialog();
    }

    /**
     * Every request shows the dialog when it starts and hides it when it ends, so overlapping
     * requests each call show and hide.
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Only HttpData results can toast, and a message containing the given text is not shown;
        // other results show nothing.
        if (result instanceof HttpData) {
            HttpData model = (HttpData) result;
            if (!model.getMessage().contains("操作")) {
                toast(model.getMessage());
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        // A failure shows the exception's message as a toast.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

}
