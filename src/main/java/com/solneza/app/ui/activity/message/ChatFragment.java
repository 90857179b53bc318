/*
 * Shows the chat panel inside ChatActivity. It configures the ChatLayout from the "chatInfo"
 * argument, hides the panel's own title bar, and hides the face button in the input area when the
 * logged-in user's type is 2. The lifecycle callbacks keep the chat manager's shown flag in step
 * with visibility, save the draft and stop audio on pause, and leave the chat on destroy.
 */
package com.solneza.app.ui.activity.message;

import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.UserCheckUserTypeApi;
import com.solneza.app.response.login.LoginBean;

public class ChatFragment extends AppFragment<ChatActivity> {

    private ChatLayout mChatLayout;
    /**
     * Read from the arguments that ChatActivity copied from its own extras.
     */
    private ChatInfoBean mChatInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_chat;
    }

    @Override
    protected void initView() {

        // 获取聊天面板的信息
        mChatInfo = (ChatInfoBean) getBundle().getSerializable("chatInfo");
        mChatLayout = findViewById(R.id.chat_layout);

        // 初始化聊天面板
        mChatLayout.initDefault();
        // initDefault runs before setChatInfo, so the layout is set up before it is bound to the
        // conversation.
        mChatLayout.setChatInfo(mChatInfo);
        // 隐藏默认标题栏
        mChatLayout.getTitleBar().setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        httpData();
    }

    private void httpData() {

        // The logged-in user is rebuilt from the JSON stored under "UserBean"; its uid, not the
        // chat partner's, is the one checked.
        LoginBean userBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        UserCheckUserTypeApi userCheckUserTypeApi = new UserCheckUserTypeApi();
        ChatInfoBean chatInfo = (ChatInfoBean) getSerializable("chatInfo");
        userCheckUserTypeApi.setUid(userBean.getUid());
        EasyHttp.get(this)
                .api(userCheckUserTypeApi)
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        super.onSucceed(result);
                        Object data = result.getData();
                        String json = GsonUtils.toJson(data);
                        json = JsonUtils.formatJson(json);
                        int idType = JsonUtils.getInt(json, "id_type");
                        // Only type 2 changes the input area; other types keep the face button.
                        if (idType == 2) {
                            mChatLayout.getInputLayout().findViewById(R.id.face_btn).setVisibility(View.GONE);
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against the layout or chat manager not existing yet.
        if (mChatLayout != null && mChatLayout.getChatManager() != null) {
            mChatLayout.getChatManager().setChatFragmentShow(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mChatLayout != null) {
            if (mChatLayout.getInputLayout() != null) {
                // 保存草稿
                mChatLayout.getInputLayout().setDraft();
            }
            if (mChatLayout.getChatManager() != null) {
                // Checked separately from the input layout, so either can be absent without
                // skipping the other step.
                mChatLayout.getChatManager().setChatFragmentShow(false);
            }
        }
        // 停止音频播放
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            // exitChat runs only if initView created the layout.
            mChatLayout.exitChat();
        }
    }
}
