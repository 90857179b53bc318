/*
 * Sends a reward to the chat partner. The user either taps one of four preset buttons or types an
 * amount, and OK posts the chosen price with the partner's id. mPrice holds the current choice and
 * is shared by the text watcher and onClick. On entry, the partner's avatar, nickname and balance
 * are loaded and shown.
 */
package com.solneza.app.ui.activity.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfoBean;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.message.TeachRewardApi;
import com.solneza.app.request.message.TeachRewardInfoApi;
import com.solneza.app.response.message.TeachRewardInfoBean;

import java.util.ArrayList;

public class PlayTourActivity extends AppActivity {

    /**
     * Preset button ids; a button's index in this list picks its price in onClick.
     */
    private ArrayList<Integer> mViewId;
    private EditText mEditText;
    private ChatInfoBean mChatInfoBean;
    private AppCompatImageView mIvAvatar;
    /**
     * Price of the selected preset, or empty when no preset is selected or the user has typed.
     */
    private String mPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_pay_tour;
    }

    @Override
    protected void initView() {
        mViewId = new ArrayList<>();
        mViewId.add(R.id.btn_pay_money_1);
        mViewId.add(R.id.btn_pay_money_2);
        mViewId.add(R.id.btn_pay_money_3);
        mViewId.add(R.id.btn_pay_money_4);
        setOnClickListener(R.id.btn_ok);
        setOnClickListener(R.id.btn_pay_money_1, R.id.btn_pay_money_2, R.id.btn_pay_money_3, R.id.btn_pay_money_4);

        mEditText = findViewById(R.id.edit_money);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // a typed amount clears the preset selection
                for (Integer viewId : mViewId) {
                    findViewById(viewId).setSelected(false);
                    mPrice = "";
                }
            }
        });

    }

    @Override
    protected void initData() {
        mChatInfoBean = (ChatInfoBean) getSerializable("chatInfo");
        httpData();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // A typed amount takes precedence over a preset; otherwise the preset price is used.
            String typedAmount = mEditText.getText().toString();
            if (!StringUtils.isEmpty(typedAmount)) {
                mPrice = typedAmount;
            }
            // With neither a typed amount nor a preset, a toast is shown and no request is sent.
            if (StringUtils.isEmpty(mPrice)) {
                toast("");
                return;
            }
            TeachRewardApi teachRewardApi = new TeachRewardApi();
            teachRewardApi.setPrice(mPrice);
            // The partner's id from chatInfo is sent as the user id.
            teachRewardApi.setUser_id(mChatInfoBean.getId());
            EasyHttp.post(this)
                    .api(teachRewardApi)
                    .request(new HttpCallback<HttpData<Void>>(this) {
                    });
        } else {
            // The field is cleared first because its watcher wipes mPrice; setting the price after
            // this step keeps it.
            mEditText.setText("");
            for (Integer viewId : mViewId) {
                findViewById(viewId).setSelected(false);
            }
            // All presets were just deselected, so this always ends with the tapped button
            // selected.
            v.setSelected(!v.isSelected());
            // Example: tapping btn_pay_money_3 gives index 2, so mPrice becomes "200".
            int i = mViewId.indexOf(v.getId());
            if (i == 0) {
                mPrice = "40";
            } else if (i == 1) {
                mPrice = "100";
            } else if (i == 2) {
                mPrice = "200";
            } else if (i == 3) {
                mPrice = "1000";
            }
        }
    }

    /**
     * Loads reward info for the partner; initData sets mChatInfoBean first because its id is
     * needed here.
     */
    private void httpData() {
        TeachRewardInfoApi teachRewardInfoApi = new TeachRewardInfoApi();
        teachRewardInfoApi.setTeach_id(mChatInfoBean.getId());
        EasyHttp.get(this)
                .api(teachRewardInfoApi)
                .request(new HttpCallback<HttpData<TeachRewardInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<TeachRewardInfoBean> result) {
                        super.onSucceed(result);

                        // The server message is shown as a toast before the data is displayed.
                        toast(result.getMessage());
                        TeachRewardInfoBean data = result.getData();
                        // Center-crops and then circle-crops the avatar, in that order.
                        GlideApp.with(getContext())
                                .load(data.getAvatar())
                                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                                .into(((AppCompatImageView) findViewById(R.id.iv_avatar)));

                        ((AppCompatTextView) findViewById(R.id.tv_nick_name)).setText(data.getNickName());
                        ((AppCompatTextView) findViewById(R.id.tv_balance)).setText(data.getBalance());
                    }
                });
    }

}
