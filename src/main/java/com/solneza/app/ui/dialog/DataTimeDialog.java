/*
 * A date picker plus hour, minute and second pickers. Each time picker starts at the current clock
 * value, read once in the constructor. setIgnoreSecond hides the seconds column and forces 0 in
 * the result. onConfirm converts DatePicker's zero-based month before calling the listener.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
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
            extends ConfirmDialogBuilder<Builder, OnListener> {

        private final DatePicker mDatePicker;
        private final NumberPicker mHourView;
        private final NumberPicker mMinuteView;
        private final NumberPicker mSecondView;
        /**
         * False by default; once set, nothing clears it.
         */
        private boolean mIgnoreSecond;

        public Builder(Context context) {
            super(context, R.layout.dialog_date_time);
            mDatePicker = findViewById(R.id.dp_date_picker);
            mHourView = findViewById(R.id.np_time_hour);
            mMinuteView = findViewById(R.id.np_time_minute);
            mSecondView = findViewById(R.id.np_time_second);

            // One Calendar snapshot, so hour, minute and second come from the same instant.
            // DatePicker already starts on the current date on its own.
            Calendar calendar = Calendar.getInstance();
            initPicker(mHourView, 23, calendar.get(Calendar.HOUR_OF_DAY));
            initPicker(mMinuteView, 59, calendar.get(Calendar.MINUTE));
            initPicker(mSecondView, 59, calendar.get(Calendar.SECOND));
        }

        /**
         * The range is set before the value because NumberPicker clamps setValue to the current
         * range. With the default max of 0, setting the value first would give 0.
         */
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
            // Hides the whole row holding the seconds picker, not only the picker itself.
            findViewById(R.id.ll_time_second).setVisibility(View.GONE);
            return this;
        }

        /**
         * For example, DatePicker month index 2 is reported as 3, and with seconds ignored the
         * last argument is 0 whatever the picker shows.
         */
        @Override
        protected void onConfirm(OnListener listener) {
            // 月份从 1 开始，小时 0-23
            listener.onSelected(getDialog(), mDatePicker.getYear(), mDatePicker.getMonth() + 1,
                    mDatePicker.getDayOfMonth(), mHourView.getValue(), mMinuteView.getValue(),
                    mIgnoreSecond ? 0 : mSecondView.getValue());
        }
    }

    public interface OnListener {

        /**
         * 选择日期时间，month 从 1 开始，hour 0-23
         */
        void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second);
    }
}
