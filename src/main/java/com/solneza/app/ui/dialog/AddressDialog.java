/*
 * Three chained NumberPickers for province, city and area, filled from a JSON list in the app's
 * assets. The constructor parses the file, shows the province names, then calls refreshCity, which
 * resets the city picker and calls refreshArea. Changing province or city reruns the matching
 * refresh, so each lower picker always indexes into its current parent. onConfirm reads the three
 * picker values back as indexes into the same lists and passes the names to the listener.
 */
package com.solneza.app.ui.dialog;

import android.content.Context;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solneza.app.R;
import com.solneza.base.BaseDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * desc   : 省市区选择对话框（数据来自 assets/province.json）
 */
public final class AddressDialog {

    public static final class Builder
            extends ConfirmDialogBuilder<Builder, OnListener> {

        private final NumberPicker mProvinceView;
        private final NumberPicker mCityView;
        private final NumberPicker mAreaView;
        private final List<Province> mProvinceList;

        public Builder(Context context) {
            super(context, R.layout.dialog_address);
            mProvinceView = findViewById(R.id.np_address_province);
            mCityView = findViewById(R.id.np_address_city);
            mAreaView = findViewById(R.id.np_address_area);

            // The file is read on the calling thread. A missing or unreadable file becomes an
            // IllegalStateException, so the builder cannot be created without it.
            mProvinceList = readProvinceList(context);
            String[] provinces = new String[mProvinceList.size()];
            for (int i = 0; i < provinces.length; i++) {
                provinces[i] = mProvinceList.get(i).name;
            }
            setValues(mProvinceView, provinces);
            // Runs after the province picker has its range, so province value 0 is a valid index
            // here.
            refreshCity();

            // 上一级变化时刷新下一级
            mProvinceView.setOnValueChangedListener((picker, oldVal, newVal) -> refreshCity());
            mCityView.setOnValueChangedListener((picker, oldVal, newVal) -> refreshArea());
        }

        private static List<Province> readProvinceList(Context context) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("province.json"), StandardCharsets.UTF_8)) {
                // TypeToken keeps the generic List<Province> type, so Gson fills Province objects
                // and their nested City lists by field name.
                return new Gson().fromJson(reader, new TypeToken<List<Province>>() {}.getType());
            } catch (IOException e) {
                throw new IllegalStateException("province.json", e);
            }
        }

        /**
         * 先清空显示值再改范围，避免越界
         */
        private static void setValues(NumberPicker picker, String[] values) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            // An empty list makes this setMaxValue(-1), which NumberPicker rejects with
            // IllegalArgumentException. Every province therefore needs at least one city and every
            // city at least one area.
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            // Resetting to 0 means a newly chosen parent always shows its first child.
            picker.setValue(0);
        }

        private void refreshCity() {
            // The picker value works as a list index because the displayed names were built in
            // list order.
            List<City> cityList = mProvinceList.get(mProvinceView.getValue()).city;
            String[] cities = new String[cityList.size()];
            for (int i = 0; i < cities.length; i++) {
                cities[i] = cityList.get(i).name;
            }
            setValues(mCityView, cities);
            // Runs after the city picker is reset, so the areas follow that province's first city.
            refreshArea();
        }

        private void refreshArea() {
            City city = mProvinceList.get(mProvinceView.getValue()).city.get(mCityView.getValue());
            setValues(mAreaView, city.area.toArray(new String[0]));
        }

        public Builder setTitle(CharSequence text) {
            return setText(R.id.tv_ui_title, text);
        }

        @Override
        protected void onConfirm(OnListener listener) {
            Province province = mProvinceList.get(mProvinceView.getValue());
            City city = province.city.get(mCityView.getValue());
            // Areas are plain strings, so the chosen area name is read straight from the list.
            listener.onSelected(getDialog(), province.name, city.name, city.area.get(mAreaView.getValue()));
        }
    }

    /** 省 */
    private static final class Province {
        /**
         * Filled by Gson from the JSON fields name and city.
         */
        String name;
        List<City> city;
    }

    /** 市 */
    private static final class City {
        /**
         * Filled by Gson from the JSON fields name and area.
         */
        String name;
        List<String> area;
    }

    public interface OnListener {

        /**
         * 选择地区
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);
    }
}
