package com.solneza.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

import java.util.Calendar;

/**
 * desc   : 日期时间选择对话框（默认当前时间，24 小时制）
 */
public final class DataTimeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final DatePicker mDatePicker;
        private final NumberPicker mHourView;
        private final NumberPicker mMinuteView;
        private final NumberPicker mSecondView;
        private boolean mIgnoreSecond;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_date_time);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            mDatePicker = findViewById(R.id.dp_date_picker);
            mHourView = findViewById(R.id.np_time_hour);
            mMinuteView = findViewById(R.id.np_time_minute);
            mSecondView = findViewById(R.id.np_time_second);

            Calendar calendar = Calendar.getInstance();
            initPicker(mHourView, 23, calendar.get(Calendar.HOUR_OF_DAY));
            initPicker(mMinuteView, 59, calendar.get(Calendar.MINUTE));
            initPicker(mSecondView, 59, calendar.get(Calendar.SECOND));

            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);
        }

        private static void initPicker(NumberPicker picker, int max, int value) {
            picker.setMinValue(0);
            picker.setMaxValue(max);
            picker.setValue(value);
        }

        /**
         * 不选秒，回调的秒为 0
         */
        public Builder setIgnoreSecond() {
            mIgnoreSecond = true;
            findViewById(R.id.ll_time_second).setVisibility(View.GONE);
            return this;
        }

        /**
         * 显示后也可设置，点击时才取监听器
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            dismiss();
            if (viewId == R.id.tv_ui_confirm && mListener != null) {
                // 月份从 1 开始，小时 0-23
                mListener.onSelected(getDialog(), mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                        mDatePicker.getDayOfMonth(), mHourView.getValue(), mMinuteView.getValue(),
                        mIgnoreSecond ? 0 : mSecondView.getValue());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择日期时间，month 从 1 开始，hour 0-23
         */
        void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second);
    }
}
