/*
 * Sends user feedback. The content and a mobile number are both tied to mBtnOk through
 * InputTextManager; OK posts them with FeedBackStoreApi, and a successful post finishes the
 * activity one second later.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.me.FeedBackStoreApi;

public class CommitFeedBackActivity extends AppActivity {

    private AppCompatEditText mEditContent;
    private AppCompatEditText mEditMobile;
    private AppCompatButton mBtnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_commit_feed_back;
    }

    @Override
    protected void initView() {
        mEditContent = findViewById(R.id.edit_content);
        mEditMobile = findViewById(R.id.edit_mobile);
        mBtnOk = findViewById(R.id.btn_ok);
        InputTextManager.with(this)
                .addView(mEditContent)
                .addView(mEditMobile)
                .setMain(mBtnOk)
                .build();

        setOnClickListener(mBtnOk);

    }

    /**
     * Nothing is loaded; the form starts empty.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Values go out exactly as typed; no length or format check on the mobile number is done
        // here.
        if(v==mBtnOk){
            FeedBackStoreApi feedBackStoreApi = new FeedBackStoreApi();
            feedBackStoreApi.setContent(mEditContent.getText().toString());
            feedBackStoreApi.setMobile(mEditMobile.getText().toString());
            EasyHttp.post(this).api(feedBackStoreApi).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> data) {
                    super.onSucceed(data);
                    // The delay is posted after super.onSucceed; on failure nothing here runs and
                    // the entered text stays for another try.
                    getHandler().postDelayed(() -> ActivityUtils.finishActivity(CommitFeedBackActivity.class),1000);
                }
            });
        }
    }
}
