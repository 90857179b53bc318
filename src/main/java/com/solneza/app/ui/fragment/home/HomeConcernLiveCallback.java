/*
 * Handles the home index response for HomeConcernFragment: it binds the banner, the live-teacher
 * count, a two-column live grid and a teacher list into the fragment's header, then calls the
 * fragment's httpData to load the first content page. Each list's layout manager, decoration and
 * click listeners are installed only on the first response, and later responses just replace the
 * data. Tapping an item that is live goes through startLive, which wraps the navigation in a join
 * point and passes it with its @Permissions annotation to PermissionsAspect;
 * HomeConcernLiveCallbackClosure then runs startLiveAroundBody to open the live screen.
 */
package com.solneza.app.ui.fragment.home;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.PermissionsAspect;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.other.GridSpaceHomeLiveDecoration;
import com.solneza.app.response.home.HomeIndexBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.live.LiveActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.home.HomeHeadLiveAdapter;
import com.solneza.app.ui.adapter.home.HomeHeadPhoneAdapter;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HomeConcernLiveCallback extends HttpCallback<HttpData<HomeIndexBean>> {
    final HomeConcernFragment fragment;
    /**
     * Static description of the startLive execution, built once in the static initializer and
     * combined with each call's arguments in startLive.
     */
    private static JoinPoint.StaticPart startLiveJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeConcernFragment.java", HomeConcernLiveCallback.class);
        startLiveJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startLive", "com.solneza.app.ui.fragment.home.HomeConcernLiveCallback", "com.solneza.app.response.home.HomeIndexBean$LiveData", "liveData", "", "void"), 332);
    }

    HomeConcernLiveCallback(HomeConcernFragment homeConcernFragment, OnHttpListener<HttpData<HomeIndexBean>> onHttpListener) {
        // The fragment is held to reach its header views, refresh layout, string resources, toast
        // and httpData.
        super(onHttpListener);
        fragment = homeConcernFragment;
    }

    @Override
    public void onSucceed(HttpData<HomeIndexBean> resultInfoHttpData) {
        HomeIndexBean data = resultInfoHttpData.getData();
        List<HomeIndexBean.BannerData> bannerDataList = data.getBanner();
        fragment.mBannerAdapter.setDatas(bannerDataList);

        ((AppCompatTextView) fragment.mHeadView.findViewById(R.id.tv_live_num)).setText(String.format(fragment.getString(R.string.有N位老师正在直播), data.getLiveNum()));

        RecyclerView rv_live = fragment.mHeadView.findViewById(R.id.rv_live);
        // A null adapter marks the first response; doing the setup only then keeps repeated
        // refreshes from stacking item decorations or click listeners.
        if (rv_live.getAdapter() == null) {
            rv_live.addItemDecoration(new GridSpaceHomeLiveDecoration(AdaptScreenUtils.pt2Px(7)));
            rv_live.setLayoutManager(new GridLayoutManager(fragment.getContext(), 2));
            HomeHeadLiveAdapter liveAdapter = new HomeHeadLiveAdapter();
            rv_live.setAdapter(liveAdapter);
            liveAdapter.setOnItemClickListener((adapter, view, i) -> {
                //live
                HomeIndexBean.LiveData liveData = (HomeIndexBean.LiveData) adapter.getData().get(i);
                // Only a value of 1 counts as live; any other value shows a toast instead of
                // opening the stream.
                if (liveData.getIsLive() == 1) {
                    startLive(liveData);
                } else {
                    fragment.toast("尽情期待");
                }
            });
        }
        ((HomeHeadLiveAdapter) rv_live.getAdapter()).setNewInstance(data.getLive());

        RecyclerView rv_phone = fragment.mHeadView.findViewById(R.id.rv_phone);
        if (rv_phone.getAdapter() == null) {
            HomeHeadPhoneAdapter phoneAdapter = new HomeHeadPhoneAdapter();
            rv_phone.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
            rv_phone.setAdapter(phoneAdapter);
            phoneAdapter.setOnItemClickListener((adapter, view, i) -> {
                //老师资料
                HomeIndexBean.TeacherData teacherData = (HomeIndexBean.TeacherData) adapter.getData().get(i);
                Integer teacherId = teacherData.getUid();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(teacherId));
                // A missing or zero uid shows an error toast instead of opening the profile.
                if (teacherId == null || teacherId == 0) {
                    fragment.toast("老师信息错误,请联系管理员");
                } else {
                    ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
                }
            });
            phoneAdapter.addChildClickViewIds(R.id.btn_zx);
            phoneAdapter.setOnItemChildClickListener((adapter, view, i) -> {
                //老师咨询
                HomeIndexBean.TeacherData teacherData = (HomeIndexBean.TeacherData) adapter.getData().get(i);
                ChatInfoBean chatInfoBean = new ChatInfoBean();
                chatInfoBean.setType(1);
                chatInfoBean.setChatName(teacherData.getNickName());
                chatInfoBean.setId(String.valueOf(teacherData.getUid()));
                Bundle bundle = new Bundle();
                // The chat screen receives the teacher as a serialized ChatInfoBean under the
                // chatInfo key.
                bundle.putSerializable("chatInfo", chatInfoBean);
                ActivityUtils.startActivity(bundle, ChatActivity.class);
            });
        }
        ((HomeHeadPhoneAdapter) rv_phone.getAdapter()).setNewInstance(data.getTeacher());
        // Content is requested only after the header has been bound, and only on success.
        fragment.httpData();
    }

    @Override
    public void onFail(Exception e) {
        // On failure the refresh is ended as failed and the status layout released; no content
        // request follows.
        fragment.mSrlLayout.finishRefresh(false);
        fragment.mSrlLayout.finishLoadMore(false);
        fragment.showComplete();
    }

    private static Annotation startLiveAnnotation;

    /**
     * These permissions are what the annotation handed to PermissionsAspect carries.
     */
    @Permissions({"android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE"})
    private void startLive(HomeIndexBean.LiveData liveData) {
        try {
            // Join point for this call, carrying the callback as both this and target plus the
            // live item.
            JoinPoint proceedJoinPoint = Factory.makeJP(startLiveJoinPoint, this,
                    this, liveData);
            PermissionsAspect permissionsAspect = PermissionsAspect.aspectOf();
            // Order matters: the closure's run method reads the callback, live item and join point
            // back from these same positions.
            Object[] args = new Object[]{this, liveData, proceedJoinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new HomeConcernLiveCallbackClosure(
                    args).linkClosureAndJoinPoint(69648);
            Annotation annotation = startLiveAnnotation;
            if (annotation == null) {
                annotation = HomeConcernLiveCallback.class.getDeclaredMethod("startLive", HomeIndexBean.LiveData.class).getAnnotation(Permissions.class);
                startLiveAnnotation = annotation;
            }
            // startLiveAroundBody, which opens the live screen, is reached only through the
            // closure's run method.
            permissionsAspect.aroundJoinPoint(linkClosureAndJoinPoint, (Permissions) annotation);
        } catch (Throwable th) {
            // Any Throwable, checked or not, propagates unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Opens LiveActivity with the live item's id passed as a string.
     */
    static final void startLiveAroundBody(HomeConcernLiveCallback homeConcernLiveCallback, HomeIndexBean.LiveData liveData, JoinPoint proceedJoinPoint) {
        //live
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(liveData.getId()));
        ActivityUtils.startActivity(bundle, LiveActivity.class);
    }

    /**
     * 不声明受检异常，原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(th), and nothing is
        // ever returned.
        throw (T) thrown;
    }
}
