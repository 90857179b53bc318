/*
 * Pre-application screen. The agreement link opens the agreement viewer with type "5". The confirm
 * button moves on to ApplyeEnterActivity only when the checkbox is ticked, and otherwise shows a
 * toast.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;

public class ApplyePrepareActivity extends AppActivity {

    private AppCompatCheckBox mBtnChbox;
    private AppCompatTextView mBtnTvXieYi;
    private AppCompatButton mBtnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_applye_prepare;
    }

    @Override
    protected void initView() {
        mBtnChbox = findViewById(R.id.btn_chbox);
        mBtnTvXieYi = findViewById(R.id.btn_tv_xie_yi);
        mBtnOk = findViewById(R.id.btn_ok);
        setOnClickListener(mBtnOk, mBtnTvXieYi);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view == mBtnTvXieYi) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "5");
            ActivityUtils.startActivity(bundle, UserAgreementActivity.class);
            return;
        }

        if (view == mBtnOk) {
            if (mBtnChbox.isChecked()) {
                ActivityUtils.startActivity(ApplyeEnterActivity.class);
                // The next screen starts first and this one is then finished by class, so pressing
                // back from the form does not return here.
                ActivityUtils.finishActivity(ApplyePrepareActivity.class);
                return;
            }
            toast("请阅读协议");
        }
    }
}
