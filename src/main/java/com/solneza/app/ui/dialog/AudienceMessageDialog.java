/*
 * Builds a centered dialog with the iOS-style animation that shows a title, a circular avatar
 * loaded from a URL, and cancel/confirm buttons. Both button clicks go through onClick, which
 * dismisses the dialog first and then reports the choice to an optional OnListener.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solneza.app.R;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.base.BaseDialog;

public final class AudienceMessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_audience_message);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            // Registering both button ids sends their clicks to the onClick override below; any
            // other view id is ignored there.
            setOnClickListener(R.id.btn_esc, R.id.btn_ok);
        }

        public void setTitleText(String text) {
            setText(R.id.tv_nick_name, text);
        }

        public void setOkText(String text) {
            setText(R.id.btn_ok, text);
        }

        /**
         * The image is requested from the content view's context and is center-cropped to fill the
         * view before the circle crop, so non-square images still come out round.
         */
        public void setImage(String httpUrl) {
            GlideApp.with(getContentView().getContext())
                    .load(httpUrl)
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()))
                    .into((ImageView) findViewById(R.id.iv_avatar));
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_ok) {
                // Dismissal happens before the callback, so the listener receives a dialog that is
                // already closing.
                dismiss();

                // Without a listener the buttons only close the dialog.
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.btn_esc) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        public void setListener(OnListener listener) {
            mListener = listener;
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);
        /**
         * Having a default no-op means callers only need to implement onConfirm; cancelling then
         * just dismisses.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
