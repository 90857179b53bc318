/*
 * Builds a centered dialog with the iOS-style animation that fills in a host's profile from a
 * LiveDataBean. It has no click handling of its own.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.response.live.LiveDataBean;
import com.solneza.base.BaseDialog;

public final class CompereDataDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_compere_data);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
        }

        /**
         * Call this after construction, since it writes into views of the layout set in the
         * constructor.
         */
        public void setData(LiveDataBean mData) {

            GlideApp.with(getContext()).load(mData.getTeacherAvatar())
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()))
                    .into((ImageView) findViewById(R.id.iv_avatar));
            setText(R.id.tv_nick_name, mData.getTeacherNickName());
            // Each stat is shown as a label line followed by its count on the next line; the live
            // count shares one line with its label.
            setText(R.id.tv_consult_num,String.format("解决问题\n%d",mData.getConsultNum()));
            setText(R.id.tv_fans,String.format("粉丝\n%d",mData.getFans()));
            setText(R.id.tv_live_num,String.format("直播次数%d",mData.getLiveNum()));
            // An attention flag of exactly 1 shows the unfollow label; any other value, such as 0,
            // shows the follow label.
            setText(R.id.btn_tv_guan_zhu,mData.getIsAttention() == 1 ? "取消关注":"+ 关注");
        }
    }
}
