/*
 * Runs one audio call in either direction. The static starters pack the direction and both parties
 * into the intent. initData reads them, shows the peer's name and avatar, and registers a delegate
 * on the TRTCCalling instance from sharedInstance; for an outgoing call it dials once microphone
 * access is held. Delegate events then swap the visible buttons, start the per-second timer when
 * the peer joins, or toast and close on any ending event, and onDestroy removes the delegate and
 * the timer.
 */
package com.solneza.app.audiocall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solneza.app.R;
import com.solneza.app.audiocall.model.MyTRTCCallingDelegate;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.audiocall.model.UserModel;
import com.solneza.app.http.glide.GlideApp;

import java.util.List;
import java.util.Locale;

/**
 * 语音通话页面：呼叫对方，或接听、拒绝对方的呼叫；通话中可静音、免提、挂断
 */
public class TRTCAudioCallActivity extends BaseCallActivity {

    private TRTCCalling mTRTCCalling;
    private int mType;
    private UserInfo mUserInfo;
    /** 通话时长（秒） */
    private int mTimeCount;
    private boolean mMute;
    /**
     * Starts on; the button's selected state is copied from it when the peer joins, and each tap
     * flips it and tells the engine.
     */
    private boolean mHandsFree = true;

    /**
     * 呼叫对方
     */
    public static void startCallSomeone(Context context, UserModel self, UserModel callee) {
        Intent intent = new Intent(context, TRTCAudioCallActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_CALL);
        // UserModel is converted because only UserInfo is Serializable and can be put as an extra.
        intent.putExtra(PARAM_SELF_INFO, toUserInfo(self));
        intent.putExtra(PARAM_USER_INFO, toUserInfo(callee));
        start(context, intent);
    }

    /**
     * 被对方呼叫；others 是群呼的其他被邀请人，这个页面只显示一对一通话
     */
    public static void startBeingCall(Context context, UserInfo self, UserInfo sponsor, List<UserInfo> others) {
        Intent intent = new Intent(context, TRTCAudioCallActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        intent.putExtra(PARAM_SELF_INFO, self);
        intent.putExtra(PARAM_USER_INFO, sponsor);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as an application context requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static UserInfo toUserInfo(UserModel model) {
        UserInfo info = new UserInfo();
        info.userId = model.userId;
        info.userAvatar = model.userAvatar;
        info.userName = model.userName;
        return info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audiocall_activity_call;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_hangup, R.id.btn_dialing, R.id.btn_mute, R.id.btn_handsfree);
    }

    @Override
    protected void initData() {
        // Keys match those written by the static starters.
        mType = getInt(PARAM_TYPE);
        mUserInfo = (UserInfo) getSerializable(PARAM_USER_INFO);
        setText(R.id.tv_user_name, mUserInfo.userName);
        GlideApp.with(this)
                .load(mUserInfo.userAvatar)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into((ImageView) findViewById(R.id.iv_avatar));

        mTRTCCalling = TRTCCalling.sharedInstance(this);
        mTRTCCalling.addDelegate(mDelegate);
        if (mType == TYPE_CALL) {
            setText(R.id.tv_status, "正在等待对方接受邀请…");
            show(R.id.btn_hangup);
            // Dialing waits for microphone access; a refusal reaches onAudioDenied, which hangs up
            // and closes.
            withAudioPermission(() -> mTRTCCalling.call(mUserInfo.userId, TRTCCalling.TYPE_AUDIO_CALL));
        } else {
            setText(R.id.tv_status, "邀请你进行语音通话");
            show(R.id.btn_hangup, R.id.btn_dialing);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_dialing) {
            // Accepting also waits for microphone access; until it is granted the answer and
            // hang-up buttons stay as they were.
            withAudioPermission(() -> {
                mTRTCCalling.accept();
                setText(R.id.tv_status, "正在接通…");
                show(R.id.btn_hangup);
            });
        } else if (id == R.id.btn_hangup) {
            // Hangs up before finishing; back press and permission denial follow the same order.
            mTRTCCalling.hangup();
            finish();
        } else if (id == R.id.btn_mute) {
            mMute = !mMute;
            mTRTCCalling.setMicMute(mMute);
            // Selected state mirrors the mute flag so the button shows the current setting.
            view.setSelected(mMute);
        } else if (id == R.id.btn_handsfree) {
            mHandsFree = !mHandsFree;
            mTRTCCalling.setHandsFree(mHandsFree);
            view.setSelected(mHandsFree);
        }
    }

    @Override
    protected void onAudioDenied() {
        mTRTCCalling.hangup();
        finish();
    }

    @Override
    public void onBackPressed() {
        mTRTCCalling.hangup();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // mTRTCCalling is only assigned in initData, so it may still be null here.
        if (mTRTCCalling != null) {
            mTRTCCalling.removeDelegate(mDelegate);
        }
        // Drops the pending timer post so the self-reposting runnable stops.
        getHandler().removeCallbacks(mTimer);
        super.onDestroy();
    }

    private void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** 只显示这些按钮 */
    private void show(int... ids) {
        // Hides all four buttons first, so callers pass the full set to keep;
        // show(R.id.btn_hangup) leaves only hang-up visible.
        for (int id : new int[]{R.id.btn_hangup, R.id.btn_dialing, R.id.btn_mute, R.id.btn_handsfree}) {
            findViewById(id).setVisibility(View.GONE);
        }
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Shows minutes and seconds from mTimeCount, e.g. 125 gives "02:05", then counts up
            // and reposts itself one second later, so it repeats until removed in onDestroy.
            setText(R.id.tv_time, String.format(Locale.CHINA, "%02d:%02d", mTimeCount / 60, mTimeCount % 60));
            mTimeCount++;
            postDelayed(this, 1000);
        }
    };

    /** 通话结束的提示，然后关闭页面 */
    private void end(String message) {
        // Used for every ending event, including library errors whose own message is shown.
        toast(message);
        finish();
    }

    private final MyTRTCCallingDelegate mDelegate = new MyTRTCCallingDelegate() {
        @Override
        public void onUserEnter(String userId) {
            setText(R.id.tv_status, "通话中");
            show(R.id.btn_mute, R.id.btn_hangup, R.id.btn_handsfree);
            findViewById(R.id.btn_handsfree).setSelected(mHandsFree);
            // Reset and run at once so the display starts at 00:00 without a one-second gap.
            mTimeCount = 0;
            mTimer.run();
        }

        @Override
        public void onError(int code, String msg) {
            end(msg);
        }

        @Override
        public void onReject(String userId) {
            end("对方拒绝了通话");
        }

        @Override
        public void onNoResp(String userId) {
            end("对方无应答");
        }

        @Override
        public void onLineBusy(String userId) {
            end("对方忙线中");
        }

        @Override
        public void onCallingCancel() {
            end("对方取消了通话");
        }

        @Override
        public void onCallingTimeout() {
            end("通话已超时");
        }

        @Override
        public void onCallEnd() {
            end("通话结束");
        }
    };
}
