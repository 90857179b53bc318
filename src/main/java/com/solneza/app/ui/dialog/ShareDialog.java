/*
 * Builds a bottom sheet that previews share content and passes it to the Umeng share helper. The
 * setters store title, description and URL in fields, and the title and description are also
 * written into the preview views, while the logo only changes the image. The constructor registers
 * clicks on four platform buttons and a cancel button. Those clicks arrive in onClick, which maps
 * the pressed view to a platform and shares whatever fields were set by then.
 */
package com.solneza.app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;
import com.solneza.umeng.Platform;
import com.solneza.umeng.UmengShare;

/**
 * desc   : 分享对话框：预览分享内容，选择平台后分享网页
 */
public final class ShareDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Kept as an Activity rather than a plain Context because the share call in onClick takes
         * an Activity.
         */
        private final Activity mActivity;
        private String mShareTitle;
        private String mShareDescription;
        private String mShareUrl;
        private UmengShare.OnShareListener mListener;

        public Builder(Activity activity) {
            super(activity);
            mActivity = activity;
            setContentView(R.layout.dialog_share);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setOnClickListener(R.id.tv_share_wechat, R.id.tv_share_circle, R.id.tv_share_qq,
                    R.id.tv_share_qzone, R.id.tv_ui_cancel);
        }

        public Builder setShareTitle(String title) {
            mShareTitle = title;
            return setText(R.id.tv_share_title, title);
        }

        public Builder setShareDescription(String description) {
            mShareDescription = description;
            return setText(R.id.tv_share_description, description);
        }

        public Builder setShareLogo(@DrawableRes int id) {
            ((ImageView) findViewById(R.id.iv_share_logo)).setImageResource(id);
            return this;
        }

        public Builder setShareUrl(String url) {
            mShareUrl = url;
            return this;
        }

        public Builder setListener(UmengShare.OnShareListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissing first means the sheet closes for every button, cancel included, before
            // any sharing starts.
            dismiss();
            int viewId = view.getId();
            Platform platform;
            if (viewId == R.id.tv_share_wechat) {
                platform = Platform.WECHAT;
            } else if (viewId == R.id.tv_share_circle) {
                platform = Platform.CIRCLE;
            } else if (viewId == R.id.tv_share_qq) {
                platform = Platform.QQ;
            } else if (viewId == R.id.tv_share_qzone) {
                platform = Platform.QZONE;
            } else {
                // Any other id, which among the registered views is only the cancel button,
                // reports a cancel with a null argument and skips sharing; with no listener it
                // just closes.
                if (mListener != null) {
                    mListener.onCancel(null);
                }
                return;
            }
            // Fields the caller never set reach the share call as null; for example, without
            // setShareUrl the URL argument is null.
            UmengShare.share(mActivity, platform, mShareTitle, mShareDescription, mShareUrl, mListener);
        }
    }
}
