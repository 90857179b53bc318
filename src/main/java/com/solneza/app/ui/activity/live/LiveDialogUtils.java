/*
 * Builds and shows the dialogs and popups of a live room, all tied to one live activity held by a
 * shared singleton. setContext must run before any other method, because every method reads
 * mContext and its mData for the room id, teacher id and follow state. Several methods first fetch
 * data with EasyHttp and build and show their dialog only inside onSucceed, so the dialog appears
 * after the response arrives. The rest build a dialog at once and pass the caller's listener to
 * it. Follow and unfollow successes write the new state back into the activity's mData, where
 * later taps read it.
 */
package com.solneza.app.ui.activity.live;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.http.model.HttpListData;
import com.solneza.app.request.LiveNoticeUpdateApi;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.request.live.LiveBanListApi;
import com.solneza.app.request.live.LiveNoticeGetApi;
import com.solneza.app.request.live.LiveQueueListApi;
import com.solneza.app.request.live.PlanReportApi;
import com.solneza.app.response.live.LiveBanListBean;
import com.solneza.app.response.live.LiveQueueListBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.message.ChatActivity;
import com.solneza.app.ui.dialog.AudienceDialog;
import com.solneza.app.ui.dialog.AudienceMessageDialog;
import com.solneza.app.ui.dialog.CompereDataDialog;
import com.solneza.app.ui.dialog.ConsumeDialog;
import com.solneza.app.ui.dialog.GiftDialog;
import com.solneza.app.ui.dialog.InputDialog;
import com.solneza.app.ui.dialog.MessageDialog;
import com.solneza.app.ui.dialog.RoomManagerDialog;
import com.solneza.app.ui.dialog.SenMessageDialog;
import com.solneza.app.ui.dialog.UpWheatBottomDialog;
import com.solneza.app.ui.popup.PublicSuePopup;
import com.solneza.base.BaseDialog;
import com.solneza.base.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 直播房间弹窗工具类
 */
public class LiveDialogUtils {

    /**
     * One shared instance serves the whole live room. It keeps only the activity passed to
     * setContext most recently.
     */
    private final static LiveDialogUtils INSTANCE = new LiveDialogUtils();

    /**
     * Returns the same instance on every call, so a context set by one caller is seen by all
     * others.
     */
    public static final LiveDialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setContext runs, and every dialog method dereferences it, so calling any of them
     * earlier throws NullPointerException.
     */
    private LiveActivity mContext;

    /**
     * Only a LiveActivity may be passed. The type bound accepts any AppActivity, but the cast
     * throws ClassCastException for any other subclass.
     */
    public <A extends AppActivity> void setContext(A context) {
        this.mContext = (LiveActivity) context;
    }

    /**
     * Returns the activity set last, or null if setContext has never been called.
     */
    public LiveActivity getAttachActivity() {
        return mContext;
    }


    /**
     * 退出直播间
     *
     * @param dialogOnClickListener
     */
    public void ExitDialog(MessageDialog.OnListener dialogOnClickListener) {
        // Only the texts are set here. What either button does is left entirely to the caller's
        // listener.
        MessageDialog.Builder mConfirm = new MessageDialog.Builder(mContext);
        mConfirm.setTitle("退出房间");
        mConfirm.setMessage("推出房间将不再收听是否确认");
        mConfirm.setCancel("最小化");
        mConfirm.setConfirm("退出");
        mConfirm.setListener(dialogOnClickListener);
        mConfirm.show();
    }

    /**
     * 公告弹窗（观众端）
     */
    public void PublicDialog(View view) {
        LiveNoticeGetApi liveNoticeGetApi = new LiveNoticeGetApi();
        // The popup is built only after the notice request succeeds, so nothing is shown until the
        // room's notice text is back.
        liveNoticeGetApi.setId(Integer.valueOf(mContext.mData.getRoomId()));
        EasyHttp.get(mContext)
                .api(liveNoticeGetApi)
                .request(new HttpCallback<HttpData<String>>(mContext) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        String message = result.getData();
                        PublicSuePopup.Builder builder = new PublicSuePopup.Builder(mContext);
                        builder.setAnimStyle(AnimAction.ANIM_TOP);
                        builder.setMessage(message);
                        // The notice text is shown as returned, in a popup anchored to the view
                        // the caller passed.
                        builder.showAsDropDown(view);
                    }
                });

    }

    /**
     * 公告弹窗（主播端）
     */
    public void TeacherPublicDialog(View view) {
        // The current notice is fetched first so that the editor opens already holding it.
        LiveNoticeGetApi liveNoticeGetApi = new LiveNoticeGetApi();
        liveNoticeGetApi.setId(Integer.valueOf(mContext.mData.getRoomId()));
        EasyHttp.get(mContext)
                .api(liveNoticeGetApi)
                .request(new HttpCallback<HttpData<String>>(mContext) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        String message = result.getData();
                        //info 编辑输入框
                        InputDialog.Builder builder = new InputDialog.Builder(mContext);
                        builder.setContent(message);
                        builder.setTitle(mContext.getString(R.string.编辑公告));
                        builder.setHint("请输入公告内容");
                        builder.setInputType(InputType.TYPE_CLASS_TEXT);
                        // The edited text is posted as the new notice for the same room id. The
                        // callback overrides nothing, so success gets only HttpCallback's default
                        // handling here.
                        builder.setListener((dialog, content) -> {
                            LiveNoticeUpdateApi liveNoticeUpdateApi = new LiveNoticeUpdateApi();
                            liveNoticeUpdateApi.setNotice(content);
                            liveNoticeUpdateApi.setId(mContext.mData.getRoomId());
                            EasyHttp.post(mContext)
                                    .api(liveNoticeUpdateApi)
                                    .request(new HttpCallback<HttpData<Void>>(mContext) {

                                    });
                        });
                        builder.show();
                    }
                });

    }

    /**
     * 销毁直播间
     */
    public void DestroyDialog() {
        //info 销毁直播间
        MessageDialog.Builder builder = new MessageDialog.Builder(mContext);
        // Made non-cancelable so that the user has to answer the host-left notice with a button.
        builder.setCancelable(false);
        builder.setTitle("退出房间");
        builder.setMessage("主播已离开房间");
        builder.setConfirm("退出");
        // With the cancel text set empty, "退出" is the only labelled choice.
        builder.setCancel("");
        builder.setListener(dialog -> {
            // Finishes the live activity by its class through ActivityUtils, not through mContext.
            ActivityUtils.finishActivity(LiveActivity.class);
        });
        builder.show();
    }

    /**
     * 消费类型弹窗
     */
    private ConsumeDialog.Builder mConsumeDialog;

    public void ConsumeDialog() {
        // A fresh dialog is built on each call.
        new ConsumeDialog.Builder(mContext).show();
    }

    /**
     * 快来上麦提问
     *
     * @param listener
     */
    public void UpWheatMessage(MessageDialog.OnListener listener) {
        // Sets fixed invitation texts. Both the confirm and cancel outcomes are handled by the
        // caller's listener.
        MessageDialog.Builder mUpWheatMessage = new MessageDialog.Builder(mContext);
        mUpWheatMessage.setMessage("快来上麦提问,即问即答.让我外你解答疑惑吧");
        mUpWheatMessage.setConfirm("立即上麦");
        mUpWheatMessage.setCancel("考虑一下");
        mUpWheatMessage.setListener(listener);
        mUpWheatMessage.show();
    }

    /**
     * 举手提问列表
     */
    public void UpWheatBottom(UpWheatBottomDialog.OnListener<LiveQueueListBean> dialogOnListener) {
        // The queue is requested for the current room. The bottom dialog is created only once the
        // list arrives.
        LiveQueueListApi liveQueueListApi = new LiveQueueListApi();
        liveQueueListApi.setLive_id(mContext.mData.getRoomId());
        EasyHttp.get(mContext)
                .api(liveQueueListApi)
                .request(new HttpCallback<HttpListData<LiveQueueListBean>>(mContext) {

                    @Override
                    public void onSucceed(HttpListData<LiveQueueListBean> result) {
                        // The list response nests the entries one level deeper, hence the double
                        // getData.
                        List<LiveQueueListBean> data = result.getData().getData();
                        UpWheatBottomDialog.Builder mUpWheatBottom = new UpWheatBottomDialog.Builder(mContext);
                        // The room's isTeach value is handed to the dialog together with the queue
                        // entries and the caller's listener.
                        mUpWheatBottom.setIsTeach(mContext.mData.getIsTeach());
                        mUpWheatBottom.setList(data);
                        mUpWheatBottom.setListener(dialogOnListener);
                        mUpWheatBottom.show();
                    }
                });
    }

    /**
     * 抱Ta上麦
     *
     * @param dialogOnClickListener
     */
    public void EmbraceDialog(AudienceMessageDialog.OnListener dialogOnClickListener, LiveQueueListBean liveQueueListBean) {
        // liveQueueListBean must not be null, because its thumb and nickname fill the dialog at
        // once.
        AudienceMessageDialog.Builder mAudienceMessage = new AudienceMessageDialog.Builder(mContext);
        mAudienceMessage.setImage(liveQueueListBean.getThumb());
        mAudienceMessage.setTitleText(liveQueueListBean.getNickName());
        mAudienceMessage.setListener(dialogOnClickListener);
        mAudienceMessage.show();
    }

    /**
     * 房间管理
     */
    public void RoomManagerDialog(BaseDialog.OnClickListener dialogOnClickListener) {
        //info 被禁言用户列表
        LiveBanListApi liveBanListApi = new LiveBanListApi();
        // The banned-user list for the room is fetched first, and the management dialog opens only
        // with that list.
        liveBanListApi.setId(mContext.mData.getRoomId());
        EasyHttp.get(mContext)
                .api(liveBanListApi)
                .request(new HttpCallback<HttpData<ArrayList<LiveBanListBean>>>(mContext) {

                    @Override
                    public void onSucceed(HttpData<ArrayList<LiveBanListBean>> result) {
                        super.onSucceed(result);
                        ArrayList<LiveBanListBean> data = result.getData();
                        RoomManagerDialog.Builder mRoomManager = new RoomManagerDialog.Builder(mContext);
                        // Only the change-background button gets the caller's listener. The other
                        // controls are left to RoomManagerDialog itself.
                        mRoomManager.setOnClickListener(R.id.btn_geng_huan_bei_jing, dialogOnClickListener);
                        mRoomManager.setListData(data);
                        mRoomManager.show();
                    }
                });

    }

    /**
     * 禁言细节
     */
    public void MuteSeatDialog(MessageDialog.OnListener dialogOnClickListener) {
        // The texts are fixed. The mute itself happens in the caller's listener if it acts on
        // confirm.
        MessageDialog.Builder mMuteSeat = new MessageDialog.Builder(mContext);
        mMuteSeat.setMessage("禁言");
        mMuteSeat.setConfirm("立即禁言");
        mMuteSeat.setCancel("考虑一下");
        mMuteSeat.setListener(dialogOnClickListener);
        mMuteSeat.show();

    }

    /**
     * 主持人信息
     */
    public void CompereDataDialog() {
        // The dialog gets the whole room data object, and its four buttons are wired below.
        CompereDataDialog.Builder mCompereData = new CompereDataDialog.Builder(mContext);
        mCompereData.setData(mContext.mData);
        // Dismissing before ReportDialog keeps the two dialogs from stacking.
        mCompereData.setOnClickListener(R.id.btn_tv_ju_bao, (dialog, view) -> {
            dialog.dismiss();
            ReportDialog();
        });
        mCompereData.setOnClickListener(R.id.btn_si_liao, (dialog, view) -> {
            // Chat opens with the teacher's nickname and id. Unlike the report and profile
            // buttons, this one starts ChatActivity without dismissing the dialog.
            ChatInfoBean chatInfoBean = new ChatInfoBean();
            // 单聊
            chatInfoBean.setType(1);
            chatInfoBean.setChatName(mContext.mData.getTeacherNickName());
            chatInfoBean.setId(String.valueOf(mContext.mData.getTeacherId()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", chatInfoBean);
            ActivityUtils.startActivity(bundle, ChatActivity.class);
        });
        mCompereData.setOnClickListener(R.id.btn_tv_zhu_ye, (dialog, view) -> {
            dialog.dismiss();
            Bundle bundle = new Bundle();
            // The teacher id is passed under the key "id", the key the profile screen is opened
            // with here.
            bundle.putString("id", mContext.mData.getTeacherId());
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
        });
        mCompereData.setOnClickListener(R.id.btn_tv_guan_zhu, (dialog, view) -> {
            // An isAttention of 1 means followed, so a tap sends unfollow; any other value sends
            // follow. getTeacherId is a String here, and Integer.valueOf throws
            // NumberFormatException if it is not numeric. Example: a value of 1 sends the cancel
            // request and sets 0 on success, so the next tap follows. A second tap before the
            // response sends the same request again.
            if (mContext.mData.getIsAttention() == 1) {
                DynamicCancelAttentionApi dynamicCancelAttentionApi = new DynamicCancelAttentionApi();
                dynamicCancelAttentionApi.setId(Integer.valueOf(mContext.mData.getTeacherId()));
                EasyHttp.post(mContext)
                        .api(dynamicCancelAttentionApi)
                        .request(new HttpCallback<HttpData<Void>>(mContext) {

                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                // State changes only on success, so a failed request leaves the
                                // stored follow flag as it was.
                                mContext.mData.setIsAttention(0);
                            }
                        });
            } else {
                DynamicAttentionApi dynamicAttentionApi = new DynamicAttentionApi();
                dynamicAttentionApi.setId(Integer.valueOf(mContext.mData.getTeacherId()));
                EasyHttp.post(mContext)
                        .api(dynamicAttentionApi)
                        .request(new HttpCallback<HttpData<Void>>(mContext) {

                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                // Mirrors the unfollow branch, setting 1 only when the follow
                                // request succeeds.
                                mContext.mData.setIsAttention(1);
                            }
                        });
            }
        });
        mCompereData.show();
    }

    /**
     * 举报弹窗
     */
    public void ReportDialog() {
        // The report targets the current room id, with the text typed by the user.
        InputDialog.Builder mReport = new InputDialog.Builder(mContext);
        mReport.setTitle("举报");
        mReport.setHint("请输入举报内容");
        mReport.setListener((dialog, content) -> {
            // The dialog closes before the request is sent, so it disappears whatever the
            // request's outcome.
            dialog.dismiss();
            PlanReportApi planReportApi = new PlanReportApi();
            planReportApi.setContent(content);
            planReportApi.setId(mContext.mData.getRoomId());
            EasyHttp.post(mContext)
                    .api(planReportApi)
                    .request(new HttpCallback<HttpData<Void>>(mContext) {

                    });

        });
        mReport.show();
    }

    /**
     * 发消息
     */
    public void SendMessgeDialog(BaseDialog.OnClickListener onClickListener) {
        // Only the OK button is bound to the caller's listener. Reading the typed text is the
        // listener's job.
        SenMessageDialog.Builder mSenMessage = new SenMessageDialog.Builder(mContext);
        mSenMessage.setOnClickListener(R.id.btn_ok, onClickListener);
        mSenMessage.show();
    }

    /**
     * 礼物弹窗
     */
    public void GiftDialog() {
        // The builder is given only the activity. Gift data is loaded by GiftDialog itself, if at
        // all.
        GiftDialog.Builder mGift = new GiftDialog.Builder(mContext);
        mGift.show();
    }

    /**
     * 在线观众
     */
    public void AudienceDialog() {
        // Like GiftDialog, only the activity is passed in.
        AudienceDialog.Builder mAudience = new AudienceDialog.Builder(mContext);
        mAudience.show();
    }

    /**
     * time is shown as minutes in the message. At 6 or more the remaining minimum time is shown,
     * for example time 7 gives "剩余7分钟". Below 6, for example 5, the low-balance warning is shown
     * instead. The title and the empty cancel text are the same in both cases.
     */
    public void WheatCountDownTimerDialog(int time ) {
        MessageDialog.Builder mMessageDialog = new MessageDialog.Builder(mContext);
        mMessageDialog.setTitle("连麦时长至少需要5分钟");
        mMessageDialog.setCancel("");
        if (time >= 6){
            mMessageDialog.setMessage("距离最小连麦时长剩余"+time+"分钟");
        }
        else {
            mMessageDialog.setMessage("您的账户余额不足即将自动下麦，请酌情下麦充值");
        }
        mMessageDialog.show();
    }
}
