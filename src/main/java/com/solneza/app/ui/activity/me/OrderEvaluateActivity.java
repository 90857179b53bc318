/*
 * Collects a one-to-five star rating and a written review for an order and posts them. Tapping a
 * star sets the rating and redraws the stars and the label. Tapping submit checks both inputs,
 * then sends the order id, rating and text in one request.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.OrderCommentApi;

import java.util.ArrayList;

/**
 * 订单评价
 */
public class OrderEvaluateActivity extends AppActivity {

    private AppCompatImageView mBtnXing1;
    private AppCompatImageView mBtnXing2;
    private AppCompatImageView mBtnXing3;
    private AppCompatImageView mBtnXing4;
    private AppCompatImageView mBtnXing5;
    private AppCompatTextView mTvManYi;
    private AppCompatEditText mEditContent;
    private AppCompatButton mBtnOk;
    /**
     * Indexed by rating minus one, so rating 1 maps to index 0 and rating 5 to index 4.
     */
    private final String[] ratingTexts = {"非常差","差","一般","满意","非常满意"};
    /**
     * The five star views in order, so index i holds star i+1; the fill loop in onClick relies on
     * this order.
     */
    private ArrayList<AppCompatImageView> stars;

    /**
     * Current rating: 0 until a star is tapped, otherwise 1 to 5; a value of 0 blocks submission.
     */
    private int state = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_order_evaluate;
    }

    @Override
    protected void initView() {
        mBtnXing1 = findViewById(R.id.btn_xing_1);
        mBtnXing2 = findViewById(R.id.btn_xing_2);
        mBtnXing3 = findViewById(R.id.btn_xing_3);
        mBtnXing4 = findViewById(R.id.btn_xing_4);
        mBtnXing5 = findViewById(R.id.btn_xing_5);
        mTvManYi = findViewById(R.id.tv_man_yi);
        mEditContent = findViewById(R.id.edit_content);
        mBtnOk = findViewById(R.id.btn_ok);
        stars = new ArrayList<>();
        stars.add(mBtnXing1);
        stars.add(mBtnXing2);
        stars.add(mBtnXing3);
        stars.add(mBtnXing4);
        stars.add(mBtnXing5);

        setOnClickListener(mBtnXing1,mBtnXing2,
                mBtnXing3,mBtnXing4,mBtnXing5,mBtnOk);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (mBtnOk == v) {
            String content = mEditContent.getText().toString();
            // Text is checked before the rating, so with both missing only the text prompt shows.
            if (StringUtils.isEmpty(content)) {
                toast("请输入评价内容");
               return;
            }

            if (state == 0) {
                toast("请打分");
                return;
            }


            OrderCommentApi api = new OrderCommentApi();
            // The order id is the value getInt returns for key "id"; the rating is sent as the
            // assess field.
            api.setId(getInt("id"));
            api.setAssess(state);
            api.setContent(content);

            // Nothing is overridden, so only the base callback handles the response and this
            // screen stays open.
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {
            });
        }else {

            // All stars are reset to gray first, so lowering the rating clears the higher stars.
            for (AppCompatImageView appCompatImageView : stars) {
                appCompatImageView.setImageResource(R.drawable.me_icon_xing_gray);
            }

            if (mBtnXing1 == v) {
                state = 1;
            }

            if (mBtnXing2 == v) {
                state = 2;
            }

            if (mBtnXing3 == v) {
                state = 3;
            }

            if (mBtnXing4 == v) {
                state = 4;
            }

            if (mBtnXing5 == v) {
                state = 5;
            }

            // Only the five stars and submit have click listeners, so reaching here means state is
            // 1 to 5 and the index is valid. Example: tapping the third star gives state 3, label
            // ratingTexts[2], and the loop fills stars 0 to 2 yellow.
            mTvManYi.setText(ratingTexts[state-1]);
            for (int i = 0; i < state; i++) {
                stars.get(i).setImageResource(R.drawable.me_icon_xing_yellow);
            }

        }
    }
}
