/*
 * Supplies a builder for a send-message dialog that loads its layout, pins it to the bottom of the
 * window and uses the bottom slide animation; everything else comes from the base builder.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

/**
 * desc   : 直播间发消息（输入框 edit_content，发送 btn_ok）
 */
public final class SenMessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_send_message);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
        }
    }
}
