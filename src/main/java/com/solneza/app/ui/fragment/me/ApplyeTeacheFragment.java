/*
 * Runs the first step of the same application: personal text fields, a sex choice, a region choice
 * and up to eight toggleable skill tags. On init it fetches the region list and writes it as JSON
 * to a file in the app's external files folder, and each region choice reads that file back to
 * turn the chosen names into codes. Sex and area code are written to the shared request by the
 * dialog listeners as soon as a choice is made. The remaining fields and the selected tags are
 * written only when confirm passes its check, after which the activity's setCurrentItem is called.
 */
package com.solneza.app.ui.fragment.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.me.ApplyTeachApi;
import com.solneza.app.request.me.TeachRegionApi;
import com.solneza.app.response.me.TeachRegionBean;
import com.solneza.app.ui.activity.me.ApplyeEnterActivity;
import com.solneza.app.ui.dialog.AddressDialog;
import com.solneza.app.ui.dialog.MenuDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ApplyeTeacheFragment extends AppFragment<ApplyeEnterActivity> {

    public static ApplyeTeacheFragment newInstance() {
        return new ApplyeTeacheFragment();
    }

    private AppCompatEditText mEditRealName;
    private AppCompatEditText mEditNickName;
    private AppCompatEditText mEditSelfTitle;
    private AppCompatEditText mEditWx;
    private AppCompatEditText mEditMobile;
    private AppCompatTextView mTvBtnSex;
    private AppCompatTextView mTvBtnAreaCode;
    private AppCompatTextView mBtnGoodAt0;
    private AppCompatTextView mBtnGoodAt1;
    private AppCompatTextView mBtnGoodAt2;
    private AppCompatTextView mBtnGoodAt3;
    private AppCompatTextView mBtnGoodAt4;
    private AppCompatTextView mBtnGoodAt5;
    private AppCompatTextView mBtnGoodAt6;
    private AppCompatTextView mBtnGoodAt7;
    private AppCompatButton mBtnOk;

    /**
     * Holds the eight tag views in their layout order, which is also the order their texts appear
     * in the good_at list.
     */
    private final ArrayList<AppCompatTextView> viewLists = new ArrayList<>();
    private ApplyTeachApi mApi;
    /**
     * Fixed cache location shared by the region fetch, which overwrites it, and the region dialog,
     * which reads it.
     */
    private final String mFilesPath = PathUtils.getExternalAppFilesPath() + "/address.json";

    @Override
    protected void initView() {
        mEditRealName = findViewById(R.id.edit_real_name);
        mEditNickName = findViewById(R.id.edit_nick_name);
        mEditSelfTitle = findViewById(R.id.edit_self_title);
        mEditWx = findViewById(R.id.edit_wx);
        mEditMobile = findViewById(R.id.edit_mobile);
        mTvBtnSex = findViewById(R.id.tv_btn_sex);
        mTvBtnAreaCode = findViewById(R.id.tv_btn_area_code);
        mBtnGoodAt0 = findViewById(R.id.btn_good_at_0);
        mBtnGoodAt1 = findViewById(R.id.btn_good_at_1);
        mBtnGoodAt2 = findViewById(R.id.btn_good_at_2);
        mBtnGoodAt3 = findViewById(R.id.btn_good_at_3);
        mBtnGoodAt4 = findViewById(R.id.btn_good_at_4);
        mBtnGoodAt5 = findViewById(R.id.btn_good_at_5);
        mBtnGoodAt6 = findViewById(R.id.btn_good_at_6);
        mBtnGoodAt7 = findViewById(R.id.btn_good_at_7);
        mBtnOk = findViewById(R.id.btn_ok);
        // The tag views get their listeners separately in the loop below.
        setOnClickListener(mBtnOk, mTvBtnSex, mTvBtnAreaCode);
        // The sex and area text views are registered along with the edit fields, so their
        // displayed text counts like typed input.
        InputTextManager.with(getAttachActivity())
                .addView(mEditRealName)
                .addView(mEditNickName)
                .addView(mEditSelfTitle)
                .addView(mEditWx)
                .addView(mEditMobile)
                .addView(mTvBtnSex)
                .addView(mTvBtnAreaCode)
                .setMain(mBtnOk)
                .build();
        viewLists.add(mBtnGoodAt0);
        viewLists.add(mBtnGoodAt1);
        viewLists.add(mBtnGoodAt2);
        viewLists.add(mBtnGoodAt3);
        viewLists.add(mBtnGoodAt4);
        viewLists.add(mBtnGoodAt5);
        viewLists.add(mBtnGoodAt6);
        viewLists.add(mBtnGoodAt7);
        for (AppCompatTextView item : viewLists) {
            setOnClickListener(item);
        }
    }

    @Override
    protected void initData() {
        mApi = getAttachActivity().getApi();
        // The fetch runs once per init; a region picked before it has written the file is matched
        // against whatever file is already there, if any.
        httpAddress();
    }

    @Override
    public void onClick(View view) {

        // View equality is identity, so this finds the clicked tag; its selected flag is the only
        // record of the choice and is read back on confirm.
        if (viewLists.contains(view)){
            View goodAtView = viewLists.get(viewLists.indexOf(view));
            goodAtView.setSelected(!goodAtView.isSelected());
            return;
        }

        if (view == mTvBtnSex) {
            MenuDialog.Builder builder = new MenuDialog.Builder(getContext());
            builder.setList("男", "女");
            builder.show();
            builder.setListener((dialog, position, data) -> {
                mTvBtnSex.setText(data.toString());
                // The first option maps to "1" and any other choice to "2", while the option text
                // itself is shown in the view.
                mApi.setSex(StringUtils.equals(data.toString(),"男")?"1":"2");
            });
            return;
        }

        if (view == mTvBtnAreaCode) {
            AddressDialog.Builder builder = new AddressDialog.Builder(getContext());
            builder.setTitle("选择地区");
            builder.show();
            builder.setListener((dialog, province, city, area) -> {
                String text = province + "," + city + "," + area;
                mTvBtnAreaCode.setText(text);
                // Builds name-only probe objects for area, city and province; they are passed as
                // the filter to CollectionUtils.select, so matching depends on how these bean
                // classes evaluate an element.
                TeachRegionBean.SonOneData.SonTwoData sonTwoData = new TeachRegionBean.SonOneData.SonTwoData();
                sonTwoData.setName(area);
                TeachRegionBean.SonOneData sonOneData = new TeachRegionBean.SonOneData();
                sonOneData.setName(city);
                TeachRegionBean provinceData = new TeachRegionBean();
                provinceData.setName(province);
                // Match the chosen names against the cached region list to get the codes
                Type regionBeanType = new TypeToken<ArrayList<TeachRegionBean>>(){}.getType();
                // The cache file is read and parsed again on every region pick, not kept in
                // memory.
                ArrayList<TeachRegionBean> beanArrayList = GsonUtils.fromJson(FileIOUtils.readFile2String(mFilesPath), regionBeanType);
                // Cleared first so the codes of an earlier pick are not left on the request when
                // the new names find no match.
                mApi.setArea_code(null);
                for (TeachRegionBean regionBean : CollectionUtils.select(beanArrayList,provinceData)) {
                    Integer pid1 = regionBean.getPid();
                    for (TeachRegionBean.SonOneData oneData : CollectionUtils.select(regionBean.getSon(), sonOneData)) {
                        Integer pid2 = oneData.getPid();
                        for (TeachRegionBean.SonOneData.SonTwoData twoData : CollectionUtils.select(oneData.getSon(), sonTwoData)) {
                            Integer pid3 = twoData.getPid();
                            // The codes are the getPid values of the matched province, city and
                            // area joined by commas, e.g. 1,12,105. If several match, the last one
                            // wins. If none match, no area code is sent.
                            mApi.setArea_code(pid1+","+pid2+","+pid3);
                        }
                    }
                }
            });
            return;
        }

        if (view == mBtnOk) {
            ArrayList<String> strings = new ArrayList<>();
            // Only selected tags are collected, in list order.
            for (AppCompatTextView item : viewLists) {
                if (item.isSelected()){
                    strings.add(item.getText().toString());
                }
            }
            // At least one tag is required before anything is written to the request.
            if (strings.isEmpty()){
                toast("请选择擅长领域");
                return;
            }
            mApi.setReal_name(mEditRealName.getText().toString());
            mApi.setNick_name(mEditNickName.getText().toString());
            mApi.setSelf_title(mEditSelfTitle.getText().toString());
            mApi.setWx(mEditWx.getText().toString());
            mApi.setMobile(mEditMobile.getText().toString());
            // Stored as a JSON array string, e.g. selecting the tags with texts A and C gives
            // ["A","C"].
            mApi.setGood_at(GsonUtils.toJson(strings));
            // Called only after every field of this step is on the request.
            getAttachActivity().setCurrentItem();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_applye_teache;
    }

    private void httpAddress(){
        TeachRegionApi teachRegionApi = new TeachRegionApi();
        // Asks for the regions under pid "1"; the response is the province list with nested cities
        // and areas that the dialog listener walks.
        teachRegionApi.setPid("1");
        EasyHttp.get(this).api(teachRegionApi)
                .request(new HttpCallback<HttpData<ArrayList<TeachRegionBean>>>(this) {
            @Override
            public void onSucceed(HttpData<ArrayList<TeachRegionBean>> result) {
                super.onSucceed(result);
                // The whole returned list is serialized back to JSON, replacing any earlier cache
                // file.
                FileIOUtils.writeFileFromString(mFilesPath,GsonUtils.toJson(result.getData()));
            }
        });
    }
}
