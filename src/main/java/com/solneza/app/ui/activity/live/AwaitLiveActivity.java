/*
 * Shows a scheduled live session that has not started yet and lets the user act on it. The
 * session's "id" comes in as an int extra. initView puts up a loading state, and initData fetches
 * the session with that id. On success, the response is stored in mData and fills the avatar and
 * text views; on failure the screen closes. Which buttons stay visible depends on the response's
 * isTeach flag. startLive reads mData, so it depends on that fetch having succeeded first.
 */
package com.solneza.app.ui.activity.live;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.aop.Permissions;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.live.LiveDelLiveApi;
import com.solneza.app.request.live.LiveLiveWaitingApi;
import com.solneza.app.request.live.LiveOpenApi;
import com.solneza.app.response.live.LiveLiveWaitingBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.me.StartPlayConsultAddActivity;
import com.solneza.app.widget.StatusLayout;

/**
 * Clicks reach onClick because initView registers the five button ids, and each id maps to a
 * separate request or screen change.
 */
public class AwaitLiveActivity extends AppActivity
    implements StatusAction {

    /**
     * Kept in a field because the fetch callback changes its background according to the follow
     * state.
     */
    private AppCompatTextView mBtnGuanZhu;

    /**
     * Null until the waiting-session request succeeds, and startLive dereferences it.
     */
    LiveLiveWaitingBean mData;

    /**
     * Returns the layout that the StatusAction calls in this class, showEmptyLoading and
     * showComplete, act on.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return findViewById(R.id.sta_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity_await_live;
    }

    @Override
    protected void initView() {
        mBtnGuanZhu = findViewById(R.id.btn_guan_zhu);
        // The loading state stays up until the fetch callback calls showComplete, so the screen is
        // not shown half-filled.
        showEmptyLoading();
        setOnClickListener(R.id.btn_bian_ji, R.id.btn_shan_chu, R.id.btn_ti_qian_kai_bo);
        setOnClickListener(R.id.btn_zhu_ye, R.id.btn_guan_zhu);
    }

    @Override
    protected void initData() {
        LiveLiveWaitingApi api = new LiveLiveWaitingApi();
        // The same int extra is reused as the id for the delete, edit, profile and follow actions
        // in onClick.
        api.setId(getInt("id"));
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<LiveLiveWaitingBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LiveLiveWaitingBean> result) {
                        super.onSucceed(result);

                        mData = result.getData();
                        // The teacher gets the edit/delete/start controls, viewers get profile/follow
                        if (mData.getIsTeach() == 1) {
                            // Only these two are hidden for the teacher; the edit button is never
                            // hidden in either branch.
                            findViewById(R.id.btn_zhu_ye).setVisibility(View.GONE);
                            findViewById(R.id.btn_guan_zhu).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_shan_chu).setVisibility(View.GONE);
                            findViewById(R.id.btn_ti_qian_kai_bo).setVisibility(View.GONE);
                            // An attention value of 1 picks the first drawable, and any other
                            // value picks the second.
                            if (mData.getIsAttention() == 1) {
                                mBtnGuanZhu.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_fade3d_r99));
                            } else {
                                mBtnGuanZhu.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_rt_srt_9135_r99));
                            }
                        }
                        showComplete();
                        // The image is center-cropped first and then circle-cropped, so a
                        // non-square avatar fills the round frame without distortion.
                        GlideApp.with(getContext())
                                .load(mData.getAvatar())
                                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                                .into((AppCompatImageView) findViewById(R.id.iv_avatar));

                        ((AppCompatTextView) findViewById(R.id.tv_title)).setText(String.format(getString(R.string.直播主题), mData.getTitle()));
                        ((AppCompatTextView) findViewById(R.id.tv_time)).setText(String.format(getString(R.string.开播时间), mData.getStartTime()));
                        ((AppCompatTextView) findViewById(R.id.tv_guan_zhu)).setText(String.format(getString(R.string.人已关注), mData.getFansNum()));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // finishActivity with a class closes every open instance of this activity,
                        // not only this one.
                        ActivityUtils.finishActivity(AwaitLiveActivity.class);
                    }
                });
    }

    @Override
    public void onRightClick(View view) {
        ActivityUtils.finishActivity(AwaitLiveActivity.class);
    }

    @Override
    public void onClick(View view) {
        // These are separate if checks rather than else-if, but the ids differ, so only one branch
        // runs per click.
        if (view.getId() == R.id.btn_bian_ji) {
            Bundle bundle = new Bundle();
            // The edit screen gets the id as an int, while the profile and live screens get it as
            // a String.
            bundle.putInt("id", getInt("id"));
            ActivityUtils.startActivity(bundle, StartPlayConsultAddActivity.class);
        }
        if (view.getId() == R.id.btn_shan_chu) {
            LiveDelLiveApi api = new LiveDelLiveApi();
            api.setId(getInt("id"));
            EasyHttp.post(this)
                    .api(api)
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            // Closes only this instance, and only after the server confirms the
                            // delete.
                            finish();
                        }
                    });
        }
        if (view.getId() == R.id.btn_ti_qian_kai_bo) {
            startLive();
        }
        if (view.getId() == R.id.btn_zhu_ye) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(getInt("id")));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        }

        if (view.getId() == R.id.btn_guan_zhu) {
            DynamicAttentionApi api = new DynamicAttentionApi();
            api.setId(getInt("id"));
            // The follow request keeps the base callback's handling only; nothing on this screen
            // changes after it returns.
            EasyHttp.post(this)
                    .api(api)
                    .request(new HttpCallback<HttpData<Void>>(this) {});
        }
    }

    @Permissions({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE})
    private void startLive() {
        LiveOpenApi api = new LiveOpenApi();
        // Uses the id from the fetched data rather than the extra, so calling this before initData
        // succeeds hits a null mData.
        api.setId(Integer.valueOf(mData.getId()));
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);

                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(mData.getId()));
                        ActivityUtils.startActivity(bundle, LiveActivity.class);
                        // Runs after LiveActivity is started, so this screen is not left on the
                        // back stack behind the live session.
                        ActivityUtils.finishActivity(AwaitLiveActivity.class);
                    }
                });
    }
}
