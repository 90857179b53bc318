/*
 * Runs a live room screen shared by host and viewers. It first tells the server the user is
 * entering, then loads the room data. Only after that does it set up host-or-viewer controls, call
 * the subclass init, load up to three visitor avatars and start polling the seat queue every 10
 * seconds. Clicks go through onClick to dialogs from the LiveDialogUtils singleton, to HTTP calls,
 * or to abstract seat, message and exit hooks that subclasses supply. mData, filled by the
 * room-data request, is the shared state that many handlers read. Changing the background passes
 * through a camera-permission aspect, the gallery, an upload and then a room update.
 */
package com.solneza.app.ui.activity.live;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.ViewHolderAction;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.PermissionsAspect;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.request.live.LiveCheckMicBalanceApi;
import com.solneza.app.request.live.LiveCloseApi;
import com.solneza.app.request.live.LiveComeLiveApi;
import com.solneza.app.request.live.LiveGoLiveApi;
import com.solneza.app.request.live.LiveLiveTeachApi;
import com.solneza.app.request.live.LiveOffQueueApi;
import com.solneza.app.request.live.LiveOnQueueApi;
import com.solneza.app.request.live.LiveQueueListApi;
import com.solneza.app.request.live.LiveUpdBgPictureApi;
import com.solneza.app.request.live.LiveVisitorApi;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.response.live.LiveDataBean;
import com.solneza.app.response.live.LiveGiftBean;
import com.solneza.app.response.live.LiveQueueListBean;
import com.solneza.app.response.live.LiveVisitorBean;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.adapter.live.LiveMessageAdapter;
import com.solneza.app.ui.adapter.live.LiveSequenceAdapter;
import com.solneza.app.ui.dialog.MessageDialog;
import com.solneza.base.BaseDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Subclasses supply the media side through the abstract hooks, while this class owns the HTTP
 * flow, both timers and the shared room state.
 */
public abstract class LiveBaseActivity extends AppActivity implements ViewHolderAction {

    protected LiveMessageAdapter mMessageAdapter;
    public LiveSequenceAdapter mSequenceAdapter;
    protected String mBarrageString;
    /**
     * Holds the room data from httpLiveData, plus the current user's id, avatar and nickname. It
     * is null until that request succeeds, so click handlers rely on it having loaded.
     */
    public LiveDataBean mData;
    /**
     * Polls the seat queue. It is started once the room data arrives and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Periodic mic-balance check started by countDownTime. It is set to null once a check comes
     * back false.
     */
    protected CountDownTimer mWheatCountDownTimer;
    /**
     * View cache handed to ViewHolderAction through getSparseArray.
     */
    public final SparseArray<View> mViewS = new SparseArray<>();
    /**
     * True while the user is in the seat queue. It flips only after a join or leave request
     * succeeds.
     */
    public Boolean isUpWheat = false;

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity;
    }

    @Override
    public SparseArray<View> getSparseArray() {
        return mViewS;
    }

    protected abstract void init();

    @Override
    protected void initView() {
        // Keeps the screen on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Dialogs opened later through the singleton use this activity as their context, so this
        // must run before any click can open one.
        LiveDialogUtils.getInstance().setContext(this);
        setInvisible(R.id.ll_jin_ru);
        setGoneOrVisible(R.id.ll_link_layout, true);
        setSelected(R.id.btn_iv_hua_tong, true);
        mSequenceAdapter = new LiveSequenceAdapter();
        // Queue slots scroll horizontally. httpQueue fills them with exactly four entries.
        getRvList(R.id.rv_list_sequence).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        getRvList(R.id.rv_list_sequence).setAdapter(mSequenceAdapter);
        setGoneOrVisible(R.id.ll_link_layout, true);
        mMessageAdapter = new LiveMessageAdapter();
        getRvList(R.id.rv_message_list).setLayoutManager(new LinearLayoutManager(this));
        getRvList(R.id.rv_message_list).setAdapter(mMessageAdapter);
        setOnClickListener(R.id.btn_gong_gao, R.id.btn_tv_consume, R.id.btn_iv_fang_jian_guan_li, R.id.iv_avatar, R.id.btn_tv_gift);
        setOnClickListener(R.id.btn_iv_exit, R.id.btn_shang_mai, R.id.btn_iv_up_number, R.id.iv_user_avatar, R.id.btn_tv_xiao_xi, R.id.btn_iv_si_xin);
        setOnClickListener(R.id.btn_iv_hua_tong, R.id.btn_iv_guan_zhu, R.id.btn_ll_guan_zhong);
    }

    @Override
    protected void initData() {
        // Entering comes first. Room data is requested only after the enter call succeeds.
        httpEnterLive();
    }


    //进入直播间
    private void httpEnterLive() {
        LiveComeLiveApi api = new LiveComeLiveApi();
        api.setId(getString("id"));
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // Room data loads only after the server accepts the entry, so a failed
                        // entry leaves mData null.
                        httpLiveData();
                    }
                });
    }

    /**
     * Attached to the queue list only for the host, in httpLiveData.
     */
    private void OnSequenceItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Guards against a tap on an empty list. Empty slots (no uid) and slots with a non-positive
        // uid are refused before the confirm dialog opens.
        if (adapter.getItemCount() == 0) {
            toast("没人啊 怎么上麦!!!");
            return;
        }
        LiveQueueListBean bean = (LiveQueueListBean) adapter.getData().get(position);
        if (bean.getUid() == null || bean.getUid() <= 0) {
            toast("用户信息错误");
            return;
        }
        // The confirm dialog's callback hands the tapped bean to pickSeat.
        LiveDialogUtils.getInstance().EmbraceDialog(dialog -> pickSeat(bean), bean);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ll_guan_zhong) {
            LiveDialogUtils.getInstance().AudienceDialog();
        } else if (view.getId() == R.id.btn_iv_guan_zhu) {
            // A value of 0 means not followed, so it sends a follow; any other value sends an
            // unfollow. The local flag and the label change only when the request succeeds.
            if (mData.getIsAttention() == 0) {
                DynamicAttentionApi api = new DynamicAttentionApi();
                api.setId(Integer.valueOf(mData.getTeacherId()));
                EasyHttp.post(this)
                        .api(api)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                mData.setIsAttention(1);
                                setText(R.id.btn_iv_guan_zhu, "已关注");
                            }
                        });
            } else {
                DynamicCancelAttentionApi api = new DynamicCancelAttentionApi();
                api.setId(Integer.valueOf(mData.getTeacherId()));
                EasyHttp.post(this)
                        .api(api)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                mData.setIsAttention(0);
                                setText(R.id.btn_iv_guan_zhu, "关注");
                            }
                        });
            }
        } else if (view.getId() == R.id.btn_tv_xiao_xi) {
            // The typed text is stored in mBarrageString before sendRoomTextMsg runs. Empty input
            // shows a toast instead, and the dialog closes either way.
            LiveDialogUtils.getInstance().SendMessgeDialog((dialog, sendView) -> {
                AppCompatEditText editContent = dialog.findViewById(R.id.edit_content);
                mBarrageString = editContent.getText().toString();
                if (!StringUtils.isEmpty(editContent.getText().toString())) {
                    sendRoomTextMsg();
                    dialog.dismiss();
                } else {
                    toast("发送内容不能为空");
                    dialog.dismiss();
                }
            });
        } else if (view.getId() == R.id.btn_tv_gift) {
            LiveDialogUtils.getInstance().GiftDialog();
        } else if (view.getId() == R.id.btn_iv_hua_tong) {
            microPhone();
        } else if (view.getId() == R.id.btn_gong_gao) {
            // Hosts and viewers get different notice dialogs, chosen by the isTeach flag.
            if (mData.getIsTeach()) {
                LiveDialogUtils.getInstance().TeacherPublicDialog(view);
            } else {
                LiveDialogUtils.getInstance().PublicDialog(view);
            }
        } else if (view.getId() == R.id.btn_iv_exit) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_tv_consume) {
            LiveDialogUtils.getInstance().ConsumeDialog();
        } else if (view.getId() == R.id.iv_user_avatar) {
            //给房主设置一个禁麦的 位置
            LiveDialogUtils.getInstance().MuteSeatDialog(dialog -> {
                muteSeat();
            });
        } else if (view.getId() == R.id.btn_iv_up_number) {
            //底部排序的上麦
            LiveDialogUtils.getInstance().UpWheatBottom((dialog, i, pickedBean) -> {
                pickSeat(pickedBean);
            });
        } else if (view.getId() == R.id.btn_iv_fang_jian_guan_li) {
            //房管
            LiveDialogUtils.getInstance().RoomManagerDialog((dialog, manageView) -> {
                chooseAvatar();
            });
        } else if (view.getId() == R.id.btn_iv_si_xin) {
            //私信
            ChatInfoBean chatInfo = new ChatInfoBean();
            chatInfo.setType(1);
            chatInfo.setChatName(mData.getTeacherNickName());
            chatInfo.setId(String.valueOf(mData.getTeacherId()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfo);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        } else if (view.getId() == R.id.iv_avatar) {
            //房主数据
            if (!mData.getIsTeach()) {
                LiveDialogUtils.getInstance().CompereDataDialog();
            }
        } else if (view.getId() == R.id.btn_shang_mai) {
            // The button's current label picks the action. httpLiveData sets 断开 for the host, and
            // httpSendInvitation switches between 上麦 and 下麦.
            CharSequence text = ((Button) view).getText();
            if (mData.getIsTeach()) {
                if (StringUtils.equals(text, "断开")) {
                    kickSeat();
                } else {
                    toast("Are you ok?  No Body!");
                }
            } else {
                // For a viewer, 断开 leaves the seat and 下麦 leaves the queue at once. Any other
                // label asks for confirmation before joining.
                if (StringUtils.equals(text, "断开")) {
                    leaveSeat();
                } else if (StringUtils.equals(text, "下麦")) {
                    httpSendInvitation();
                } else {
                    LiveDialogUtils.getInstance().UpWheatMessage(dialog -> httpSendInvitation());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirm leaves the room through httpExit. Cancel keeps the room running, moves the task
        // to the back and posts a null event on the HomeActivity channel.
        LiveDialogUtils.getInstance().ExitDialog(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                httpExit();
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                moveTaskToBack(false);
                LiveEventBus.get("HomeActivity").post(null);
            }
        });
    }


    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // With nonRoot false, the task moves only if this activity is its root. Otherwise false is
        // returned and nothing moves.
        if (nonRoot || isTaskRoot()) {
            return super.moveTaskToBack(nonRoot);
        }
        return false;
    }

    private void httpExit() {
        IRequestApi api;
        // The host closes the room, while a viewer only leaves it. The request uses the room id
        // from mData.
        if (mData.getIsTeach()) {
            LiveCloseApi liveCloseApi = new LiveCloseApi();
            liveCloseApi.setId(mData.getRoomId());
            api = liveCloseApi;
        } else {
            LiveGoLiveApi liveGoLiveApi = new LiveGoLiveApi();
            liveGoLiveApi.setId(mData.getRoomId());
            api = liveGoLiveApi;
        }
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // exitRoom runs only after the server accepts, so a failed request keeps
                        // the user in the room.
                        exitRoom();
                    }
                });
    }

    protected abstract void exitRoom();

    protected abstract void microPhone();


    protected abstract void kickSeat();

    protected abstract void pickSeat(LiveQueueListBean pickedBean);

    protected abstract void leaveSeat();

    protected abstract void muteSeat();

    protected abstract void sendRoomTextMsg();

    public abstract void sendGift(LiveGiftBean.DataData.ListData bean);

    protected abstract void sendRoomCustomMsgChaBg();

    //加载直播间数据
    protected void httpLiveData() {
        LiveLiveTeachApi api = new LiveLiveTeachApi();
        // The "id" extra must parse as an integer here, or Integer.valueOf throws before any
        // request is sent.
        api.setId(Integer.valueOf(getString("id")));
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<LiveDataBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LiveDataBean> result) {
                        super.onSucceed(result);
                        mData = result.getData();
                        // The user JSON saved under "UserBean" supplies the id, avatar and
                        // nickname copied into mData.
                        LoginBean userBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
                        mData.setUserId(userBean.getUid());
                        mData.setUserAvatar(userBean.getAvatar());
                        mData.setUserNickName(userBean.getNickname());
                        setImageHttp(R.id.iv_bg_picture, mData.getBgPicture(), R.drawable.live_icon_bg, R.drawable.live_icon_bg);
                        // For the host, the seat button starts as 断开, queue slots become tappable
                        // for picking a speaker, and the gift, private-message and follow buttons
                        // are hidden. Viewers lose the mic button and see their follow state.
                        if (mData.getIsTeach()) {
                            //主播
                            setButtonText(R.id.btn_shang_mai, "断开");
                            mSequenceAdapter.setOnItemClickListener((adapter, view, i) -> OnSequenceItemClickListener(adapter, view, i));
                            setGone(R.id.btn_tv_gift);
                            setGone(R.id.btn_iv_si_xin);
                            setGone(R.id.btn_iv_guan_zhu);
                        } else {
                            setGone(R.id.btn_iv_hua_tong);
                            setText(R.id.btn_iv_guan_zhu, mData.getIsAttention() == 1 ? "已关注" : "关注");
                        }
                        // init runs only here, after mData is complete, so subclasses can read
                        // room and user fields inside it.
                        init();

                        httpAudienceList();
                        // Queue polling starts last, because httpQueue reads the room id from
                        // mData.
                        startTime();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load closes LiveActivity rather than staying in a room with no
                        // data.
                        ActivityUtils.finishActivity(LiveActivity.class);
                    }
                });
    }

    //加载直播间观众
    protected void httpAudienceList() {
        // The three avatar slots match per_page 3. Each slot is first switched with true, and only
        // slots that receive a visitor are switched back with false.
        ArrayList<Integer> imageList = new ArrayList<>();
        imageList.add(R.id.iv_guan_zhong_0);
        imageList.add(R.id.iv_guan_zhong_1);
        imageList.add(R.id.iv_guan_zhong_2);
        for (Integer integer : imageList) {
            setGoneOrVisible(integer, true);
        }
        LiveVisitorApi api = new LiveVisitorApi();
        api.setId(mData.getRoomId());
        api.setPage(1);
        api.setPer_page(3);
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpListData<LiveVisitorBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<LiveVisitorBean> result) {
                        super.onSucceed(result);
                        List<LiveVisitorBean> data = result.getData().getData();
                        // Slot i gets visitor i, so with fewer than three visitors the remaining
                        // slots keep the state set above.
                        for (int i = 0; i < data.size(); i++) {
                            setGoneOrVisible(imageList.get(i), false);
                            setImageOvalHttp(imageList.get(i), data.get(i).getAvatar());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers keep posting ticks on the main thread until cancelled. Stopping them here
        // ends queue polling and balance checks together with the activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
        if (mWheatCountDownTimer != null) {
            mWheatCountDownTimer.cancel();
        }
    }

    private void startTime() {
        // 86400000 ms is 24 hours, with a tick every 10000 ms, so the queue refreshes every 10
        // seconds for a day. The first tick comes right after start.
        mCountDownTimer = new CountDownTimer(86400000, 10000) {
            @Override
            public void onTick(long l) {
                httpQueue();
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    protected void countDownTime(int time) {
        // Zero means no balance check is started. Any other value only triggers the check and is
        // not used further.
        if (time == 0) {
            return;
        }
        // Re-checks the mic balance once a minute (60000 ms) for up to about 24 h, while the user
        // holds a seat. A check still running from an earlier seat is stopped first.
        if (mWheatCountDownTimer != null) {
            mWheatCountDownTimer.cancel();
        }
        mWheatCountDownTimer = new CountDownTimer(86400001, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //判断能否继续上麦
                LiveCheckMicBalanceApi liveCheckMicBalanceApi = new LiveCheckMicBalanceApi();
                // Room and user ids go through parseInt here, so both must be numeric strings or
                // the tick throws.
                liveCheckMicBalanceApi.setId(Integer.parseInt(mData.getRoomId()));
                liveCheckMicBalanceApi.setUid(Integer.parseInt(mData.getUserId()));
                EasyHttp.get(LiveBaseActivity.this)
                        .api(liveCheckMicBalanceApi)
                        .request(new HttpCallback<HttpData<Boolean>>(LiveBaseActivity.this) {

                            @Override
                            public void onSucceed(HttpData<Boolean> result) {
                                super.onSucceed(result);
                                LogUtils.d("能否上麦" + result.getData());
                                // On a false reply the user is taken off the seat and
                                // WheatCountDownTimerDialog is shown with 5. The timer is then
                                // cancelled and cleared so no later tick sends another check.
                                if (!result.getData()) {
                                    //不能上麦 下麦
                                    leaveSeat();
                                    LiveDialogUtils.getInstance().WheatCountDownTimerDialog(5);
                                    mWheatCountDownTimer.onFinish();
                                    mWheatCountDownTimer.cancel();
                                    mWheatCountDownTimer = null;
                                }
                            }
                        });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    //获取排麦列表
    protected void httpQueue() {
        LiveQueueListApi api = new LiveQueueListApi();
        api.setLive_id(mData.getRoomId());
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpListData<LiveQueueListBean>>(this) {
                    @Override
                    public void onSucceed(HttpListData<LiveQueueListBean> result) {
                        List<LiveQueueListBean> data = result.getData().getData();
                        // The adapter always gets exactly four slots: a shorter list is padded
                        // with empty beans and a longer one is cut to its first four. For example,
                        // 2 entries gain 2 empty beans, while 6 entries keep indices 0 to 3.
                        for (int i = data.size(); i < 4; i++) {
                            data.add(new LiveQueueListBean());
                        }
                        mSequenceAdapter.setNewInstance(data.subList(0, 4));
                    }
                });
    }

    private void httpSendInvitation() {
        IRequestApi api;
        // When isUpWheat is true the request leaves the queue, and when false it joins. The flag,
        // the button label and the queue refresh change only after success. For example, false
        // sends the join request, then the flag becomes true and the label reads 下麦.
        if (isUpWheat) {
            //下麦
            LiveOffQueueApi liveOffQueueApi = new LiveOffQueueApi();
            liveOffQueueApi.setLive_id(mData.getRoomId());
            api = liveOffQueueApi;
        } else {
            //上麦
            LiveOnQueueApi liveOnQueueApi = new LiveOnQueueApi();
            liveOnQueueApi.setLive_id(mData.getRoomId());
            api = liveOnQueueApi;
        }
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        isUpWheat = !isUpWheat;
                        setButtonText(R.id.btn_shang_mai, isUpWheat ? "下麦" : "上麦");
                        httpQueue();
                    }
                });
    }

    /**
     * Static join-point data for chooseAvatar, built once at class load by initJoinPoints.
     */
    private static JoinPoint.StaticPart chooseAvatarJoinPoint = null;
    private static Annotation chooseAvatarAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LiveBaseActivity.java", LiveBaseActivity.class);
        chooseAvatarJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "chooseAvatar", "com.solneza.app.ui.activity.live.LiveBaseActivity", "", "", "", "void"), 655);
    }

    @Permissions(Manifest.permission.CAMERA)
    private void chooseAvatar() {
        try {
            // The closure carries this activity and the join point, in that order, so the aspect
            // can later run chooseAvatarBody through it.
            JoinPoint joinPoint = Factory.makeJP(chooseAvatarJoinPoint, this, this);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            ProceedingJoinPoint closurePoint = new ChooseAvatarClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = chooseAvatarAnnotation;
            if (annotation == null) {
                annotation = LiveBaseActivity.class.getDeclaredMethod("chooseAvatar").getAnnotation(Permissions.class);
                chooseAvatarAnnotation = annotation;
            }
            // The aspect receives the closure and the CAMERA annotation. The gallery opens only if
            // the aspect proceeds the closure.
            aspect.aroundJoinPoint(closurePoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs as the closure's body, so it takes the activity as a parameter instead of using this.
     */
    final static void chooseAvatarBody(LiveBaseActivity activity, JoinPoint point) {
        // 进入相册
        PictureSelectionModel openGallery = PictureSelector.create(activity.getActivity())
                .openGallery(PictureMimeType.ofImage());
        openGallery.imageEngine(GlideEngine.createGlideEngine());
        openGallery.isCompress(true);
        openGallery.selectionMode(PictureConfig.SINGLE);
        // The gallery shows images only, with single selection, compression and the Glide engine.
        // A cancel does nothing.
        openGallery.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // LiveActivity is started again before the upload, and the compressed path of the
                // first picked item is what gets uploaded.
                ActivityUtils.startActivity(LiveActivity.class);
                final String compressPath = result.get(0).getCompressPath();
                activity.upImager(compressPath);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    final void upImager(String compressPath) {
        // The picked file is uploaded first. The server's returned path, not the local one,
        // becomes the room background.
        UploadApi uploadApi = new UploadApi();
        uploadApi.setFile(FileUtils.getFileByPath(compressPath)); //拿filer
        EasyHttp.post(this)
                .api(uploadApi)
                .request(new HttpCallback<HttpData<UploadBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UploadBean> result) {
                        String path = result.getData().getPath();
                        httpChg_Bg(path, compressPath);
                    }
                });
    }

    private void httpChg_Bg(String path, final String compressPath) {
        LiveUpdBgPictureApi liveUpdBgPictureApi = new LiveUpdBgPictureApi();
        liveUpdBgPictureApi.setBg_picture(path);
        liveUpdBgPictureApi.setId(mData.getRoomId());
        EasyHttp.post(this)
                .api(liveUpdBgPictureApi)
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // mData and the shown background change only after the room update
                        // succeeds. sendRoomCustomMsgChaBg then tells the room.
                        mData.setBgPicture(path);
                        setImageHttp(R.id.iv_bg_picture, mData.getBgPicture(), R.drawable.live_icon_bg, R.drawable.live_icon_bg);
                        sendRoomCustomMsgChaBg();
                    }
                });
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast lets a checked
        // throwable escape without being declared. The method never returns, and its return type
        // lets callers write throw rethrow(...) to end the branch.
        throw (T) thrown;
    }
}
