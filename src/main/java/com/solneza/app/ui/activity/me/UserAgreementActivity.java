/*
 * Shows a text page whose content and title come from the server. When a type is given it loads an
 * agreement by that type, and otherwise a feedback problem by id. In either case the response's
 * content fills mTvContent and its title replaces the title bar text.
 */
package com.solneza.app.ui.activity.me;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.login.AgreeShowApi;
import com.solneza.app.request.me.FeedBackProblemDetailApi;
import com.solneza.app.response.AgreeShowBean;
import com.solneza.app.response.me.FeedbackProblemBean;

public final class UserAgreementActivity extends AppActivity {
    /**
     * Values for the type key passed to this screen, which are forwarded to AgreeShowApi.
     */
    public static final String Fa_Bu_Gui_Ze = "1";
    public static final String Guan_Li_Gui_Ding = "2";
    public static final String Yin_Si_Zheng_Ce = "3";
    public static final String Yong_Hu_Xie_Yi = "4";
    public static final String Ting_Zhi_Xie_Yi = "5";


    private AppCompatTextView mTvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_user_agreement;
    }

    @Override
    protected void initView() {
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        // A non-empty type selects the agreement request. With no type, the id is used to fetch a
        // problem detail instead.
        if (!StringUtils.isEmpty(getString("type"))) {
            AgreeShowApi api = new AgreeShowApi();
            api.setType(getString("type"));
            EasyHttp.get(this)
                    .api(api)
                    .request(new HttpCallback<HttpData<AgreeShowBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<AgreeShowBean> data) {
                            super.onSucceed(data);
                            AgreeShowBean agreeShowBean = data.getData();
                            mTvContent.setText(agreeShowBean.getContent());
                            getTitleBar().setTitle(agreeShowBean.getTitle());
                        }
                    });
        } else {
            FeedBackProblemDetailApi api = new FeedBackProblemDetailApi();
            // Read with getInt only on this branch, so callers that give a type need not supply an
            // id.
            api.setId(getInt("id"));
            EasyHttp.get(this)
                    .api(api)
                    .request(new HttpCallback<HttpData<FeedbackProblemBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<FeedbackProblemBean> data) {
                            super.onSucceed(data);
                            FeedbackProblemBean feedbackProblemBean = data.getData();
                            mTvContent.setText(feedbackProblemBean.getContent());
                            getTitleBar().setTitle(feedbackProblemBean.getTitle());
                        }
                    });
        }
    }


}
