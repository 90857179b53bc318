/*
 * Date-only picker that starts on today, can be preset from yyyy-MM-dd text, and reports a
 * one-based month.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.widget.DatePicker;

import com.solneza.app.R;
import com.solneza.base.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * desc   : 日期选择对话框（默认今天）
 */
public final class DateDialog {

    public static final class Builder
            extends ConfirmDialogBuilder<Builder, OnListener> {

        private final DatePicker mDatePicker;

        public Builder(Context context) {
            super(context, R.layout.dialog_date);
            mDatePicker = findViewById(R.id.dp_date_picker);
        }

        /**
         * 设置日期，格式 yyyy-MM-dd；解析不了时保持今天
         */
        public Builder setDate(String date) {
            try {
                Calendar calendar = Calendar.getInstance();
                // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next
                // year instead of failing. parse also ignores any text after a leading date.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
                // Calendar.MONTH is zero-based just like DatePicker's month, so it is passed
                // through unchanged.
                mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException ignored) {
                // 不是日期文字
            }
            return this;
        }

        @Override
        protected void onConfirm(OnListener listener) {
            // DatePicker 的月份从 0 开始，回调从 1 开始
            listener.onSelected(getDialog(), mDatePicker.getYear(),
                    mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
        }
    }

    public interface OnListener {

        /**
         * 选择日期，month 从 1 开始
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);
    }
}
