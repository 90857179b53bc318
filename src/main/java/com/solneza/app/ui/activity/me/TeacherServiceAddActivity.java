/*
 * Collects a new service (title, description, price, one of three day options and a variable list
 * of tag rows) and posts it with TeachSetServiceApi, closing the screen once the request succeeds.
 * Tag rows live in mListData, which initData hands to InteriorAdapter. Each row's EditText writes
 * its text back into its LabelData through a TextWatcher, so screenCondition reads labels from the
 * list rather than from views. The three checkboxes act as one choice that sets mServiceTime.
 * Submitting requires at least one non-empty tag and one checked box.
 */
package com.solneza.app.ui.activity.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.me.TeachSetServiceApi;

import java.util.ArrayList;

import lombok.Data;

public class TeacherServiceAddActivity extends AppActivity {

    private AppCompatEditText mEditTitle;
    private AppCompatTextView mBtnAddLabel;
    private AppCompatEditText mEditContent;
    private AppCompatEditText mEditMoney;
    private AppCompatButton mBtnOk;

    private AppCompatCheckBox mBtnChbox1;
    private AppCompatCheckBox mBtnChbox2;
    private AppCompatCheckBox mBtnChbox3;

    private RecyclerView mRvList;
    private InteriorAdapter mAdapter;
    /**
     * Backing list of tag rows. initData gives the adapter this same list, so rows added by the
     * add button or removed by a row's delete button are the ones screenCondition later walks.
     */
    private ArrayList<LabelData> mListData;

    /**
     * Days sent as service_time. It becomes 2, 4 or 6 once a box is ticked and stays 0 until then.
     * Unticking a box keeps the last value, which is why submit also checks the boxes themselves.
     */
    private Integer mServiceTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_teacher_service_add;
    }

    @Override
    protected void initView() {
        mEditTitle = findViewById(R.id.edit_title);
        mBtnAddLabel = findViewById(R.id.btn_add_label);
        mEditContent = findViewById(R.id.edit_content);
        mEditMoney = findViewById(R.id.edit_money);
        mBtnOk = findViewById(R.id.btn_ok);
        setOnClickListener(mBtnAddLabel, mBtnOk);
        InputTextManager.with(this)
                .addView(mEditTitle)
                .addView(mEditContent)
                .addView(mEditMoney)
                .setMain(mBtnOk)
                .build();

        mBtnChbox1 = findViewById(R.id.btn_chbox_1);
        mBtnChbox2 = findViewById(R.id.btn_chbox_2);
        mBtnChbox3 = findViewById(R.id.btn_chbox_3);
        // All three boxes share one handler so that it can clear the other two.
        mBtnChbox1.setOnCheckedChangeListener((buttonView, isChecked) -> OnCheckedChangeListener(buttonView, isChecked));
        mBtnChbox2.setOnCheckedChangeListener((buttonView, isChecked) -> OnCheckedChangeListener(buttonView, isChecked));
        mBtnChbox3.setOnCheckedChangeListener((buttonView, isChecked) -> OnCheckedChangeListener(buttonView, isChecked));

        mRvList = findViewById(R.id.rv_list);
        mAdapter = new InteriorAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
        // Only the delete view inside a row is registered for child clicks, and tapping it removes
        // that row at its adapter position.
        mAdapter.addChildClickViewIds(R.id.btn_shan_chu);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> OnItemChildClickListener(mAdapter, view, position));

    }


    @Override
    protected void initData() {
        mListData = new ArrayList<>();
        // Starts with one empty tag row so the user has a field to type in.
        mListData.add(new LabelData());
        mAdapter.setNewInstance(mListData);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnAddLabel) {
            mAdapter.addData(new LabelData());
        }
        if (view == mBtnOk) {
            screenCondition();
        }
    }

    /**
     * 构建服务
     */
    private void screenCondition() {
        // Appends each non-empty label followed by a comma. For example, rows "a", "", "b" give
        // "a,b,". If every row is empty the result is an empty string, and that stops the submit
        // below.
        StringBuilder stringBuilder = new StringBuilder();
        for (LabelData labelData : mListData) {
            if (!StringUtils.isEmpty(labelData.getLabel())) {
                stringBuilder.append(labelData.getLabel());
                stringBuilder.append(",");
            }
        }
        String tips = stringBuilder.toString();
        if (StringUtils.isEmpty(tips)) {
            toast("请输入标签");
            return;
        }
        // The boxes are checked here because mServiceTime alone can still hold a value after its
        // box was unticked.
        if (!mBtnChbox1.isChecked() && !mBtnChbox2.isChecked() && !mBtnChbox3.isChecked()) {
            toast("请选择天数");
            return;
        }

        TeachSetServiceApi api = new TeachSetServiceApi();
        api.setTips(tips);
        api.setService_time(mServiceTime);
        api.setDes(mEditContent.getText().toString());
        api.setTitle(mEditTitle.getText().toString());
        api.setPrice(mEditMoney.getText().toString());
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        // Finishes this screen by class once the server accepts the service.
                        ActivityUtils.finishActivity(TeacherServiceAddActivity.class);
                    }
                });
    }

    /**
     * Clears all three boxes, then gives the tapped box back the state the user chose, so only
     * that box can remain checked. Box 1, 2 and 3 map to 2, 4 and 6 days. CompoundButton does not
     * re-enter the listener of a box that is already broadcasting its own change, so the nested
     * setChecked calls stay finite.
     */
    private void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        mBtnChbox1.setChecked(false);
        mBtnChbox2.setChecked(false);
        mBtnChbox3.setChecked(false);
        buttonView.setChecked(isChecked);
        if (buttonView == mBtnChbox1)
            mServiceTime = 2;
        if (buttonView == mBtnChbox2)
            mServiceTime = 4;
        if (buttonView == mBtnChbox3)
            mServiceTime = 6;
    }

    private void OnItemChildClickListener(BaseQuickAdapter<LabelData, BaseViewHolder> adapter, View view, int position) {
        adapter.removeAt(position);
    }


    @Data
    private class LabelData {
        /**
         * 标签
         */
        private String label;
    }

    private class InteriorAdapter extends BaseQuickAdapter<LabelData, BaseViewHolder> {

        public InteriorAdapter() {
            super(R.layout.me_item_teacher_setvice_add_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, LabelData item) {
            AppCompatEditText contEditText = holder.getView(R.id.edit_content);
            // Removes the watcher that this recycled EditText got for an earlier item, which is
            // kept in its tag. Without this step, typing would also overwrite that older item's
            // label.
            contEditText.removeTextChangedListener((TextWatcher) contEditText.getTag());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    item.setLabel(editable.toString());
                }
            };
            // The text is set while no watcher is attached, so filling the field does not write
            // back into the item.
            if (!StringUtils.isEmpty(item.getLabel())) {
                contEditText.setText(item.getLabel());
            } else {
                // a recycled row may still show the text of another label
                contEditText.setText("");
            }
            contEditText.addTextChangedListener(textWatcher);
            // Stored in the tag so the next convert on this view can remove it.
            contEditText.setTag(textWatcher);
        }
    }
}
