/*
 * Hosts a one-to-one chat. It reads the chat info passed in the extras and titles the page with
 * the chat name. If the IM SDK reports a logged-in status, it places a ChatFragment that receives
 * the same extras. It then asks the server for the partner's user type: type 1 hides the header
 * area, and any other type loads the partner's teacher profile with a follow toggle and a
 * comment-count link. The listeners for those two views are set only after the profile arrives, so
 * mData is filled whenever onClick runs. An "OpenChat" event opens PlayTourActivity with the same
 * extras.
 */
package com.solneza.app.ui.activity.message;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.action.ViewHolderAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.home.DynamicAttentionApi;
import com.solneza.app.request.home.DynamicCancelAttentionApi;
import com.solneza.app.request.me.UserCheckUserTypeApi;
import com.solneza.app.request.message.TeachChatTeachApi;
import com.solneza.app.response.message.TeachChatTeachBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;

import java.util.Map;

/**
 * @describe： 私信聊天页面
 */
public class ChatActivity extends AppActivity implements ViewHolderAction {

    /**
     * Chat panel placed into R.id.empty_view in initData.
     */
    private ChatFragment mChatFragment;
    /**
     * Raw store handed out by getSparseArray for ViewHolderAction.
     */
    private final SparseArray array = new SparseArray<>();
    /**
     * Chat partner info from the "chatInfo" extra; its id drives both profile requests.
     */
    private ChatInfoBean mInfo;
    /**
     * Teacher profile from httpTeacher; null until that request succeeds.
     */
    private TeachChatTeachBean mData;

    @Override
    protected boolean isStatusBarEnabled() {
        // Inverts whatever the base class returns for the status bar setting.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_private_chat;
    }

    @Override
    public SparseArray<View> getSparseArray() {
        return array;
    }

    @Override
    protected void initView() {

        getStatusBarConfig().statusBarColor(R.color.white).init();
        // 获取聊天信息
        mInfo = (ChatInfoBean) getSerializable("chatInfo");
        // 设置页面标题
        getTitleBar().setTitle(mInfo.getChatName());

    }

    @Override
    protected void initData() {

        // 判断 IM 登录状态是否正常
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            // Without a logged-in IM session no fragment is created and no request is sent; the
            // page shows a toast and closes.
            toast("当前账户已离线");
            // 关闭聊天页面
            ActivityUtils.finishActivity(ChatActivity.class);
            return;
        }

        // 创建 TUIKit 聊天面板对象
        mChatFragment = new ChatFragment();
        // Passes this activity's extras on, so the fragment reads the same "chatInfo" entry.
        mChatFragment.setArguments(getBundle());

        // 使用 Fragment 事务添加到当前界面上
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.empty_view, mChatFragment);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

        // The observer is bound to this activity's lifecycle, so it stops receiving events once
        // the page is destroyed.
        LiveEventBus.get("OpenChat").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Forwards the same extras, so PlayTourActivity receives the partner's chatInfo.
                ActivityUtils.startActivity(getBundle(), PlayTourActivity.class);
            }
        });

        // Starts the user-type check, which may chain into httpTeacher.
        httpData();



    }


    @Override
    public void onClick(View view) {
        // Reached only after httpTeacher has set mData and registered this listener.
        if (view.getId() == R.id.btn_guan_zhu) {
            // Follow state toggles: 1 sends a cancel request and any other value sends a follow
            // request. The flag and label change only when the request succeeds.
            if (mData.getIsAttention() == 1) {
                DynamicCancelAttentionApi dynamicCancelAttentionApi = new DynamicCancelAttentionApi();
                dynamicCancelAttentionApi.setId(Integer.valueOf(mData.getUid()));
                EasyHttp.post(this)
                        .api(dynamicCancelAttentionApi)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                mData.setIsAttention(0);
                                // The label is recomputed from the flag rather than written
                                // directly, so both branches share one display rule.
                                setText(R.id.btn_guan_zhu, mData.getIsAttention() == 1 ? "已关注" : "+ 关注");
                            }
                        });
            } else {
                DynamicAttentionApi dynamicAttentionApi = new DynamicAttentionApi();
                dynamicAttentionApi.setId(Integer.valueOf(mData.getUid()));
                EasyHttp.post(this)
                        .api(dynamicAttentionApi)
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                mData.setIsAttention(1);
                                setText(R.id.btn_guan_zhu, mData.getIsAttention() == 1 ? "已关注" : "+ 关注");
                            }
                        });
            }
        }
        // The comment count opens the partner's profile by uid and closes this chat.
        if (view.getId() == R.id.tv_comment_num) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(mData.getUid()));
            ActivityUtils.startActivity(bundle, FindUserDataActivity.class);
            ActivityUtils.finishActivity(ChatActivity.class);
        }
    }

    /**
     * Asks the server for the chat partner's user type, using the id from mInfo.
     */
    private void httpData() {


        UserCheckUserTypeApi userCheckUserTypeApi = new UserCheckUserTypeApi();
        userCheckUserTypeApi.setUid(mInfo.getId());
        EasyHttp.get(this)
                .api(userCheckUserTypeApi)
                .request(new HttpCallback<HttpData<Map<String, Object>>>(this) {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> result) {
                        super.onSucceed(result);
                        Map<String, Object> data = result.getData();
                        // The data map is serialized back to JSON so that id_type can be read with
                        // JsonUtils.getInt.
                        String json = GsonUtils.toJson(data);
                        json = JsonUtils.formatJson(json);
                        int idType = JsonUtils.getInt(json, "id_type");
                        // Type 1 hides the teacher header; every other type loads the teacher
                        // profile.
                        if (idType == 1) {
                            setGone(R.id.ll_title);
                        } else {
                            httpTeacher();
                        }

                    }
                });


    }

    private void httpTeacher() {
        TeachChatTeachApi teachChatTeachApi = new TeachChatTeachApi();
        teachChatTeachApi.setUid(mInfo.getId());
        EasyHttp.get(this)
                .api(teachChatTeachApi)
                .request(new HttpCallback<HttpData<TeachChatTeachBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<TeachChatTeachBean> result) {
                        super.onSucceed(result);
                        // Stored before any view is filled, because the listeners set below rely
                        // on it being non-null.
                        mData = result.getData();
                        setImageOvalHttp(R.id.iv_avatar, mData.getAvatar());

                        setText(R.id.btn_guan_zhu, mData.getIsAttention() == 1 ? "已关注" : "+ 关注");
                        setOnClickListener(R.id.btn_guan_zhu);

                        setText(R.id.tv_consult_num, String.valueOf(mData.getConsultNum()));
                        setText(R.id.tv_saled_hours, String.valueOf(mData.getSaledHours()));
                        setText(R.id.tv_star, String.valueOf(mData.getStar()));

                        // The first comment preview is shown only for a positive count. Otherwise
                        // the link reads zero and the preview views keep their layout defaults.
                        if (mData.getCommentNum() > 0) {
                            setImageOvalHttp(R.id.iv_user_avatar, mData.getCommentUsers().get(0).getAvatar());
                            setText(R.id.tv_content, mData.getCommentUsers().get(0).getContent());
                            setText(R.id.tv_comment_num, "评价(" + mData.getCommentNum() + ")>");
                        } else {
                            setText(R.id.tv_comment_num, "评价(0)>");
                        }
                        // Registered even when the count is zero, so the link always opens the
                        // profile.
                        setOnClickListener(R.id.tv_comment_num);
                    }
                });
    }
}
