/*
 * Runs a two-seat voice live room on top of TRTCVoiceRoom. On the teacher side it creates the room
 * and takes seat 0; on the listener side it enters an existing room, and both sides set their
 * profile and refresh the user list at start. The activity registers itself as the room delegate,
 * so seat changes, audience joins, text and custom messages, and invitations come back through the
 * on* callbacks. Those callbacks update views, the message list and shared fields such as
 * mInviteId and mOrderNo. Bringing a listener onto seat 1 is a handshake: the teacher sends an
 * invitation, the listener accepts it automatically when the teacher sent it, and
 * onInviteeAccepted then places the invitee. Gifts and background changes travel as JSON custom
 * messages and are replayed on receivers, with gift GIFs played once and then hidden.
 */
package com.solneza.app.ui.activity.live;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.trtc.TRTCCloudDef;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.live.TRTCVoiceRoom;
import com.solneza.app.live.TRTCVoiceRoomDef;
import com.solneza.app.live.TRTCVoiceRoomDelegate;
import com.solneza.app.request.live.LiveOffMicApi;
import com.solneza.app.request.live.LiveOnMicApi;
import com.solneza.app.response.live.LiveGiftBean;
import com.solneza.app.response.live.LiveMessageBean;
import com.solneza.app.response.live.LiveQueueListBean;
import com.solneza.app.response.live.RoomCustomMsgBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Implements TRTCVoiceRoomDelegate, so after setDelegate(this) in init every room event reaches
 * the overridden callbacks below. mData, mMessageAdapter, isUpWheat, mBarrageString and
 * mWheatCountDownTimer come from LiveBaseActivity.
 */
public class LiveActivity extends LiveBaseActivity implements TRTCVoiceRoomDelegate {

    /**
     * Shared room instance fetched in init; every room operation and callback in this class goes
     * through it, so init must run before any method that touches it.
     */
    private TRTCVoiceRoom mTRTCVoiceRoom;
    //给用户打开假看到数字
    private long mCreateMills;
    //进房间命令
    private final String ENTER_SEAT = "ENTER_SEAT";
    //抱人命令
    private final String PICK_SEAT = "PICK_SEAT";
    //麦克风采集
    private boolean mIsMicroPhone = true;
    //抱人上麦的邀请id
    private String mInviteId;
    //音频锁定
    private Boolean mIsMute = false;
    //上麦交易id
    private String mOrderNo;

    /**
     * Picks the role from mData.getIsTeach(). The teacher creates the room and takes seat 0 only
     * after the create callback reports success; a listener just enters. In both branches the
     * profile is set right away without waiting for the room result, and the room id is parsed
     * with Integer.parseInt, so a non-numeric id throws NumberFormatException here.
     */
    @Override
    protected void init() {
        // Start time for the popularity figure in OnUserListCallback, recorded before any room
        // call so elapsed seconds count from page open.
        mCreateMills = TimeUtils.getNowMills();
        // The delegate is set before create or enter so that events fired during setup already
        // reach this activity.
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.setDelegate(this);

        if (mData.getIsTeach()) {
            // 创建语音房间
            TRTCVoiceRoomDef.RoomParam roomParam = new TRTCVoiceRoomDef.RoomParam();
            roomParam.roomName = mData.getLiveTitle();
            roomParam.needRequest = true;
            // Seat 0 is the host and seat 1 the single listener seat; kickSeat, muteSeat,
            // onInviteeAccepted and onSeatListChange all hard-code index 1 to match.
            roomParam.seatCount = 2;
            roomParam.coverUrl = mData.getBgPicture();
            mTRTCVoiceRoom.createRoom(Integer.parseInt(mData.getRoomId()), roomParam, (code, message) -> OnCreateRoomActionCallback(code, message));
            mTRTCVoiceRoom.setSelfProfile(mData.getTeacherNickName(), mData.getTeacherAvatar(), (code, message) -> OnSelfProfileActionCallback(code, message));
        } else {
            //进入语音房间
            mTRTCVoiceRoom.enterRoom(Integer.parseInt(mData.getRoomId()), (code, message) -> onEnterRoomActionCallback(code, message));
            mTRTCVoiceRoom.setSelfProfile(mData.getUserNickName(), mData.getUserAvatar(), (code, message) -> OnSelfProfileActionCallback(code, message));
        }

        //设置老师信息
        setText(R.id.tv_nick_name, mData.getTeacherNickName());
        // The header shows the teacher whichever role this device has.
        setImageOvalHttp(R.id.iv_avatar, mData.getTeacherAvatar());

        //刷新网络
        refreshUserInfoList();
    }

    /**
     * The result lands in OnUserListCallback, which redraws the popularity and head-count texts;
     * called at start and on every audience enter or exit.
     */
    public void refreshUserInfoList() {
        mTRTCVoiceRoom.getUserInfoList(null, (code, message, userInfoList) -> OnUserListCallback(code, message, userInfoList));
    }

    /**
     * The teacher destroys the room while a listener only leaves it. Both report to
     * OnExitRoomActionCallback, which finishes the page on success; onDestroy also calls this.
     */
    @Override
    protected void exitRoom() {
        if (mData.getIsTeach()) {
            //老师逻辑
            mTRTCVoiceRoom.destroyRoom((code, message) -> OnExitRoomActionCallback(code, message));
        } else {
            //观众逻辑
            mTRTCVoiceRoom.exitRoom((code, message) -> OnExitRoomActionCallback(code, message));
        }
    }

    /**
     * Flips mIsMicroPhone first and then applies the new state. The field starts true, so the
     * first call stops capture and deselects the button.
     */
    @Override
    protected void microPhone() {
        mIsMicroPhone = !mIsMicroPhone;
        if (mIsMicroPhone) {
            mTRTCVoiceRoom.startMicrophone();
            setSelected(R.id.btn_iv_hua_tong, true);
            toast("开启麦克风采集");
        } else {
            mTRTCVoiceRoom.stopMicrophone();
            setSelected(R.id.btn_iv_hua_tong, false);
            toast("关闭麦克风采集");
        }
    }

    /**
     * Teacher only. The returned invitation id is kept in mInviteId so onInviteeAccepted can match
     * the acceptance to this request. A second pick before acceptance overwrites it, and only the
     * latest id is then honored.
     */
    @Override
    protected void pickSeat(LiveQueueListBean item) {
        if (mData.getIsTeach()) {
            mInviteId = mTRTCVoiceRoom.sendInvitation(PICK_SEAT, String.valueOf(item.getUid()), "抱上麦", (code, message) -> onSendInvitationActionCallback(code, message));
        }
    }

    /**
     * Kicks whoever holds seat 1, the only listener seat.
     */
    @Override
    protected void kickSeat() {
        if (mData.getIsTeach()) {
            mTRTCVoiceRoom.kickSeat(1, (code, message) -> kickSeatActionCallback(code, message));
        }
    }

    /**
     * Listener only: asks to leave the seat, then resets the button text and flips isUpWheat at
     * once without waiting for leaveSeatActionCallback. The off-mic request is sent later, in
     * onAnchorLeaveSeat, when the room reports the leave.
     */
    @Override
    protected void leaveSeat() {
        if (!mData.getIsTeach()) {
            mTRTCVoiceRoom.leaveSeat((code, message) -> leaveSeatActionCallback(code, message));
            setText(R.id.btn_shang_mai, "上麦");
            isUpWheat = !isUpWheat;
        }
    }

    /**
     * Toggles mIsMute and applies the new value to seat 1; starting from false, the first call
     * mutes and the second unmutes.
     */
    @Override
    protected void muteSeat() {
        if (mData.getIsTeach()) {
            mIsMute = !mIsMute;
            mTRTCVoiceRoom.muteSeat(1, mIsMute, (code, message) -> muteSeatActionCallback(code, message));
        }
    }

    /**
     * Broadcasts the current background picture as a BG custom message, with the cmd set to the
     * message type. Receivers parse it in onRecvRoomCustomMsg and reload iv_bg_picture.
     */
    @Override
    protected void sendRoomCustomMsgChaBg() {
        RoomCustomMsgBean roomCustomMsgBean = new RoomCustomMsgBean();
        roomCustomMsgBean.setMsgType(RoomCustomMsgBean.BG);
        roomCustomMsgBean.setData(mData.getBgPicture());
        mTRTCVoiceRoom.sendRoomCustomMsg(roomCustomMsgBean.getMsgType(), GsonUtils.toJson(roomCustomMsgBean), null);
    }

    /**
     * Sends the gift as a Gift custom message, then adds locally the same type 2 gift line and GIF
     * that onRecvRoomCustomMsg shows on receivers. The local line is added without waiting for the
     * send result, since no callback is passed.
     */
    @Override
    public void sendGift(LiveGiftBean.DataData.ListData mSelectData) {
        RoomCustomMsgBean roomCustomMsgBean = new RoomCustomMsgBean();
        roomCustomMsgBean.setMsgType(RoomCustomMsgBean.Gift);
        roomCustomMsgBean.setData(mSelectData);
        mTRTCVoiceRoom.sendRoomCustomMsg(roomCustomMsgBean.getMsgType(), GsonUtils.toJson(roomCustomMsgBean), null);
        String message = "给主播送了" + mSelectData.getGiftName() + "*1";

        TRTCVoiceRoomDef.UserInfo fromUser = new TRTCVoiceRoomDef.UserInfo();
        fromUser.userId = mData.getUserId();
        fromUser.userName = mData.getUserNickName();
        fromUser.userAvatar = mData.getUserAvatar();

        // 将礼物的消息展示在界面上
        LiveMessageBean liveMessageBean = new LiveMessageBean();
        liveMessageBean.setMessage(message);
        liveMessageBean.setUser(fromUser);
        liveMessageBean.setType(2);
        mMessageAdapter.addData(liveMessageBean);
        // itemCount - 1 is the index of the row just added, so the list scrolls to the newest
        // message.
        getRvList(R.id.rv_message_list).smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
        //播放礼物动画
        startPlayGif(mSelectData);
    }

    @Override
    protected void sendRoomTextMsg() {
        // Unlike gifts, the text line is added locally only after the send reports code 0, so a
        // failed send leaves the list untouched. mBarrageString is read again inside the callback,
        // so its value at callback time is what gets shown.
        mTRTCVoiceRoom.sendRoomTextMsg(mBarrageString, (code, message) -> {
            if (code == 0) {
                TRTCVoiceRoomDef.UserInfo fromUser = new TRTCVoiceRoomDef.UserInfo();
                fromUser.userId = mData.getUserId();
                fromUser.userName = mData.getUserNickName();
                fromUser.userAvatar = mData.getUserAvatar();
                LiveMessageBean liveMessageBean = new LiveMessageBean();
                liveMessageBean.setMessage(mBarrageString);
                liveMessageBean.setUser(fromUser);
                liveMessageBean.setType(1);
                mMessageAdapter.addData(liveMessageBean);
                getRvList(R.id.rv_message_list).smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
                LogUtils.d("弹幕消息发送成功");
            } else {
                LogUtils.d("弹幕消息发送失败");
            }
        });
    }

    /**
     * 踢人麦下-回调
     */
    private void kickSeatActionCallback(int code, String msg) {
        if (code == 0) {
            LogUtils.d("踢人下麦成功");
        } else {
            LogUtils.d("踢人下麦失败,未连接!");
        }
    }

    /**
     * 主动下麦-回调
     */
    private void leaveSeatActionCallback(int code, String msg) {
        if (code == 0) {
            LogUtils.d("主动下麦成功");
        } else {
            LogUtils.d("主动下麦失败,未连接!");
        }
    }

    /**
     * 禁言-回调
     */
    private void muteSeatActionCallback(int code, String msg) {
        if (code == 0) {
            LogUtils.d("禁言成功");
        } else {
            LogUtils.d("禁言成功失败");
        }
    }

    /**
     * 邀请用户回调
     */
    private void onSendInvitationActionCallback(int code, String msg) {
        if (code == 0) {
            LogUtils.d("邀请客户成功");
        } else {
            LogUtils.d("邀请客户失败msg:" + msg);
        }
    }

    /**
     * 退出房间的回调
     */
    private void OnExitRoomActionCallback(int errorCode, String errorMessage) {
        // On success ActivityUtils finishes the LiveActivity instances; on failure the page stays
        // open and only a log line is written.
        if (errorCode == 0) {
            LogUtils.d("退出或销毁房间成功");
            //关闭页面
            ActivityUtils.finishActivity(LiveActivity.class);
        } else {
            LogUtils.d("退出或销毁房间失败");
        }
    }

    /**
     * 设置头像的回调
     */
    private void OnSelfProfileActionCallback(int errorCode, String errorMessage) {
        // There is no else, so a teacher success logs both the teacher line and the listener line,
        // while a listener success logs only the latter.
        if (errorCode == 0) {
            if (mData.getIsTeach()) {
                LogUtils.d("设置老师头像成功");
            }
            LogUtils.d("设置听众头像成功");
        } else {
            LogUtils.d("设置头像失败");
        }
    }

    /**
     * 创建房间的回调
     */
    private void OnCreateRoomActionCallback(int errorCode, String errorMessage) {
        // The teacher takes seat 0 only once the room exists. A failed create shows a toast and
        // closes the page.
        if (errorCode == 0) {
            LogUtils.d("创建直播间成功");
            //老师上麦
            mTRTCVoiceRoom.enterSeat(0, (errCode, errMsg) -> OnEnterSeat(errCode, errMsg));
        } else {
            toast("创建直播间失败,联系管理员");
            ActivityUtils.finishActivity(LiveActivity.class);
        }
    }

    /**
     * 主播上麦回调
     */
    private void OnEnterSeat(int errCode, String errMsg) {
        // Shared by the teacher's seat-0 entry and the teacher's pick of a listener onto seat 1;
        // it only logs.
        if (errCode == 0) {
            LogUtils.d("主播 或 观众上麦成功");
        } else {
            LogUtils.d("主播 或 观众上麦失败");
        }
    }

    /**
     * 听众进房间
     */
    private void onEnterRoomActionCallback(int errCode, String errMsg) {
        // A listener who cannot enter is sent out of the page at once; the teacher path never
        // reaches this method.
        if (errCode == 0) {
            LogUtils.d("进房成功");
        } else {
            LogUtils.d("进房失败");
            toast("进入房间失败");
            //强制结束本次观看
            ActivityUtils.finishActivity(LiveActivity.class);
        }
    }

    /**
     * 获取人气值
     */
    private void OnUserListCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> infoList) {
        // Popularity is elapsed seconds since init plus 100 per user. For example, 90 seconds
        // after opening with 3 users it reads 90 + 300 = 390, while tv_ren_shu shows the plain
        // count 3.
        LogUtils.d("直播间人数" + infoList.size());
        //直播间人气值
        long popularity = (TimeUtils.getNowMills() - mCreateMills) / 1000 + infoList.size() * 100;
        setText(R.id.tv_ren_qi, String.valueOf(popularity));
        setText(R.id.tv_ren_shu, String.valueOf(infoList.size()));
    }

    /**
     * Leaves or destroys the room before the base teardown, so closing the page by any route
     * releases the room.
     */
    @Override
    protected void onDestroy() {
        //退出房间
        exitRoom();
        super.onDestroy();
    }


    /**
     * Shows the end-of-room dialog through LiveDialogUtils rather than closing the page directly.
     */
    @Override
    public void onRoomDestroy(String roomId) {
        //房主退出回调
        LiveDialogUtils.getInstance().DestroyDialog();
    }

    @Override
    public void onRoomInfoChange(TRTCVoiceRoomDef.RoomInfo info) {
        //房间信息变化的通知(房间名，房间ID，房间封面)
        LogUtils.d("房间信息改变的通知" + info.roomName);
    }

    /**
     * Precondition: the list has at least two entries, matching seatCount 2 at create. Entry 1 is
     * the listener seat, and its userId is stored in mData as the current on-mic id.
     */
    @Override
    public void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList) {
        //获取麦位列表，第0位是房主
        LogUtils.d("获取麦位列表" + seatInfoList.size());
        //设置开播LinkId
        mData.setOnMaiId(seatInfoList.get(1).userId);
    }

    @Override
    public void onSeatMute(int index, boolean isMute) {
        //收到禁言某个麦位
    }

    @Override
    public void onSeatClose(int index, boolean isClose) {
        //收到锁定某个麦位的通知
    }

    @Override
    public void onUserVolumeUpdate(List<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void onUserMicrophoneMute(String userId, boolean mute) {
    }

    /**
     * Ignores the teacher taking a seat. For any listener, it switches the button to disconnect
     * and shows the link layout with the teacher and that listener. Only when the listener is this
     * device does it post LiveOnMicApi, whose reply carries the order number and the allowed
     * seconds.
     */
    @Override
    public void onAnchorEnterSeat(int index, TRTCVoiceRoomDef.UserInfo user) {
        //有成员上麦(主动上麦/主播抱人上麦)
        LogUtils.d("有成员上麦(主动上麦/主播抱人上麦)");
        if (!StringUtils.equals(user.userId, mData.getTeacherId())) {
            //听众上麦
            if (StringUtils.equals(user.userId, mData.getUserId())) {
                //本人上麦
                setButtonText(R.id.btn_shang_mai, "断开");
                LiveOnMicApi liveOnMicApi = new LiveOnMicApi();
                liveOnMicApi.setId(mData.getRoomId());
                liveOnMicApi.setUid(user.userId);
                EasyHttp.post(this)
                        .api(liveOnMicApi)
                        .request(new HttpCallback<HttpData<Object>>(this) {
                            @Override
                            public void onSucceed(HttpData<Object> result) {
                                super.onSucceed(result);
                                // A null result or null data counts as a failed join, as does
                                // onFail below; both call leaveSeat to give the seat back.
                                // Otherwise data is re-serialized to JSON, order_no is kept for
                                // the later off-mic call, and time drives countDownTime.
                                if (result == null || result.getData() == null) {
                                    toast("上麦失败");
                                    leaveSeat();
                                } else {
                                    String data = GsonUtils.toJson(result.getData());
                                    String formatJson = JsonUtils.formatJson(data);
                                    mOrderNo = JsonUtils.getString(formatJson, "order_no");
                                    int time = JsonUtils.getInt(formatJson, "time");
                                    //直播倒计时
                                    countDownTime(time);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                toast("上麦失败");
                                leaveSeat();
                            }
                        });
            } else {
                //其他听众上麦
                setButtonText(R.id.btn_shang_mai, "断开");
            }

            //只显示两个麦
            setText(R.id.tv_teach_name, mData.getTeacherNickName());
            setImageOvalHttp(R.id.iv_teach_avatar, mData.getTeacherAvatar());
            setText(R.id.tv_user_name, user.userName);
            setImageOvalHttp(R.id.iv_user_avatar, user.userAvatar);
            //显示连麦的两个麦位
            setGoneOrVisible(R.id.ll_link_layout, false);
        }
    }

    /**
     * Hides the link layout on any seat leave, including the teacher's, but only a listener leave
     * resets the button. For this device it also cancels the seat countdown and posts
     * LiveOffMicApi with the stored order number.
     */
    @Override
    public void onAnchorLeaveSeat(int index, TRTCVoiceRoomDef.UserInfo user) {
        //有成员下麦(主动下麦/主播踢人下麦)
        LogUtils.d("有成员下麦(主动下麦/主播踢人下麦)");
        //隐藏连麦麦位
        setGoneOrVisible(R.id.ll_link_layout, true);
        if (!StringUtils.equals(user.userId, mData.getTeacherId())) {
            //听众下麦
            if (StringUtils.equals(user.userId, mData.getUserId())) {
                //本人下麦
                setButtonText(R.id.btn_shang_mai, "上麦");
                if (mWheatCountDownTimer != null) {
                    mWheatCountDownTimer.cancel();
                }
                // Only a seat whose join request gave an order number has one to close.
                if (mOrderNo != null) {
                    LiveOffMicApi liveOffMicApi = new LiveOffMicApi();
                    liveOffMicApi.setId(mData.getRoomId());
                    liveOffMicApi.setOrder_no(mOrderNo);
                    // The empty callback means the reply, success or failure, is not acted upon.
                    EasyHttp.post(this).api(liveOffMicApi).request(new HttpCallback<HttpData<Void>>(this) {

                    });
                    // Cleared right after posting, so a repeated leave event does not send the
                    // same order twice.
                    mOrderNo = null;
                }
            } else {
                //其他听众下麦
                setButtonText(R.id.btn_shang_mai, "上麦");
            }
        }
    }

    /**
     * Refreshes the counts and the audience list, then shows the join banner with the newcomer's
     * name and hides it again 3000 ms later.
     */
    @Override
    public void onAudienceEnter(TRTCVoiceRoomDef.UserInfo userInfo) {
        //观众进入房间
        LogUtils.d("观众进入房间");
        refreshUserInfoList();
        httpAudienceList();

        //显示消息
        setText(R.id.tv_jin_ru_name, userInfo.userName);
        //先请求显示
        if (getView(R.id.ll_jin_ru).getVisibility() == View.INVISIBLE) {
            // The slide-in runs only while the banner is INVISIBLE, so a second arrival within 3
            // seconds just swaps the name. Each arrival posts its own hide, so the earlier timer
            // can hide the banner before the later name has shown for a full 3 seconds.
            getView(R.id.ll_jin_ru).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_in_window));
        }
        //显示进入提示
        setGoneOrVisible(R.id.ll_jin_ru, false);
        //设置时间
        getHandler().postDelayed(() -> {
            getView(R.id.ll_jin_ru).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_out_window));
            setInvisible(R.id.ll_jin_ru);
        }, 3000);
    }

    @Override
    public void onAudienceExit(TRTCVoiceRoomDef.UserInfo userInfo) {
        //观众离开房间
        LogUtils.d("观众离开房间");
        // Only the counts are refreshed on exit; httpAudienceList is not called here.
        refreshUserInfoList();
    }

    @Override
    public void onRecvRoomTextMsg(String message, TRTCVoiceRoomDef.UserInfo userInfo) {
        //接收文本回调
        LiveMessageBean liveMessageBean = new LiveMessageBean();
        liveMessageBean.setMessage(message);
        liveMessageBean.setUser(userInfo);
        // Type 1 is the text type, the same one sendRoomTextMsg uses for the sender's own line.
        liveMessageBean.setType(1);
        mMessageAdapter.addData(liveMessageBean);
        getRvList(R.id.rv_message_list).smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
    }

    @Override
    public void onRecvRoomCustomMsg(String cmd, String message, TRTCVoiceRoomDef.UserInfo userInfo) {
        //接收自定义消息回调
        if (StringUtils.equals(cmd, RoomCustomMsgBean.BG)) {
            Type type = new TypeToken<RoomCustomMsgBean<String>>() {
            }.getType();
            RoomCustomMsgBean<String> object = GsonUtils.fromJson(message, type);
            //设置本地数据
            mData.setBgPicture(object.getData());
            setImageHttp(R.id.iv_bg_picture, mData.getBgPicture(), R.drawable.live_icon_bg, R.drawable.live_icon_bg);
        }
        if (StringUtils.equals(cmd, RoomCustomMsgBean.Gift)) {
            Type type = new TypeToken<RoomCustomMsgBean<LiveGiftBean.DataData.ListData>>() {
            }.getType();
            RoomCustomMsgBean<LiveGiftBean.DataData.ListData> object = GsonUtils.fromJson(message, type);
            LiveGiftBean.DataData.ListData data = object.getData();

            // 将礼物的消息展示在界面上
            LiveMessageBean liveMessageBean = new LiveMessageBean();
            liveMessageBean.setMessage("给主播送了" + data.getGiftName() + "*1");
            liveMessageBean.setUser(userInfo);
            liveMessageBean.setType(2);
            mMessageAdapter.addData(liveMessageBean);
            getRvList(R.id.rv_message_list).smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
            //播放礼物动画
            startPlayGif(data);
        }
    }

    @Override
    public void onReceiveNewInvitation(String id, String inviter, String cmd, String content) {
        //听众收到邀请信息
        if (!mData.getIsTeach()) {
            // A listener accepts a PICK_SEAT invitation automatically, with no prompt, but only
            // when the inviter is the teacher. This acceptance is what the teacher's
            // onInviteeAccepted waits for.
            if (cmd.equals(PICK_SEAT)) {
                if (StringUtils.equals(inviter, mData.getTeacherId())) {
                    LogUtils.d("听众收到邀请信息");
                    mTRTCVoiceRoom.acceptInvitation(id, null);
                }
            }
        }
    }

    @Override
    public void onInviteeAccepted(String id, String invitee) {
        //房主收到同意上麦信息
        if (mData.getIsTeach()) {
            // Only the acceptance matching the pending mInviteId places the invitee on seat 1.
            // mInviteId is then reset to empty, so a repeat acceptance of the same id is ignored.
            if (StringUtils.equals(mInviteId, id)) {
                LogUtils.d("房主收到同意上麦信息");
                mTRTCVoiceRoom.pickSeat(1, invitee, (code, message) -> OnEnterSeat(code, message));
                mInviteId = "";
            }
        }
    }

    @Override
    public void onInviteeRejected(String id, String invitee) {
        //房主收到拒绝上麦信息
    }

    @Override
    public void onInvitationCancelled(String id, String inviter) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        //错误回调
    }

    @Override
    public void onDebugLog(String message) {
        //debug回调
    }

    @Override
    public void onWarning(int warningCode, String warningMessage) {
        //警告回调
    }

    /**
     * 开始播放礼物动画
     *
     * @param data 礼物信息
     */
    private void startPlayGif(LiveGiftBean.DataData.ListData data) {
        // The view is made visible before loading, and the GIF is loaded with the decoded resource
        // cached on disk. On failure the view is hidden and true is returned, so Glide skips its
        // own failure handling on the target. On success, false lets Glide set the drawable into
        // the view, while playGif limits it to one loop.
        getView(R.id.iv_bg_gift).setVisibility(View.VISIBLE);
        GlideApp.with(getActivity())
                .asGif()
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        //隐藏礼物
                        getView(R.id.iv_bg_gift).setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        playGif(resource);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .load(data.getGiftGif())
                .placeholder(null)
                .into((ImageView) getView(R.id.iv_bg_gift));
    }

    private void playGif(final GifDrawable gifDrawable) {
        if (gifDrawable == null) {
            return;
        }
        // A loop count of 1 makes the animation end after one play, which fires onAnimationEnd.
        // There the callback unregisters itself, so a reused drawable does not keep it, and hides
        // the gift view until the next gift.
        gifDrawable.setLoopCount(1);
        //设置监听器
        gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                gifDrawable.unregisterAnimationCallback(this);
                //隐藏礼物
                getView(R.id.iv_bg_gift).setVisibility(View.GONE);
            }
        });
        gifDrawable.start();
    }
}
