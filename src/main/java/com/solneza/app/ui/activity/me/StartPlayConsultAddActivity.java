/*
 * Builds a form for creating or editing a live consultation with a title, a price, a start time, a
 * cover image and a list of question labels. When an "id" extra is present, initData loads the
 * existing entry through GetLiveClassApi and fills the fields; otherwise the list starts with one
 * empty label row. Choosing a cover shows the local file at once and uploads it, and mImagePath
 * holds the server path only after that upload succeeds. Submitting joins the non-empty labels
 * into a comma-separated string and posts CreateLiveApi, then finishes this activity on success.
 */
package com.solneza.app.ui.activity.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.CreateLiveApi;
import com.solneza.app.request.me.GetLiveClassApi;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.response.me.GetLiveClassBean;
import com.solneza.app.ui.dialog.DataTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lombok.Data;

public class StartPlayConsultAddActivity extends AppActivity {

    private RecyclerView mRvList;

    private AppCompatEditText mEditMingCheng;

    private AppCompatEditText mEditMoney;

    AppCompatImageView mBtnIvIcon;

    private AppCompatTextView mBtnTvStartTime;

    private AppCompatButton mBtnOk;

    private InteriorAdapter mAdapter;

    /**
     * Start time in epoch milliseconds, set either from the loaded entry or from the date-time
     * dialog; it stays 0 if neither happens and is sent as it is.
     */
    private long mTimeInMillis;

    /**
     * setNewInstance hands this same list to the adapter, so rows added with addData or removed
     * with removeAt change this list too, and screenCondition reads those changes from here.
     */
    private ArrayList<LabelData> mListData;

    /**
     * Server path of the cover; it is null while an upload is pending, and screenCondition refuses
     * to submit while it is empty.
     */
    private String mImagePath;
    /**
     * 添加标签
     */
    private AppCompatTextView mBtnAddLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_add_start_play_consult;
    }

    @Override
    protected void initView() {
        mEditMingCheng = findViewById(R.id.edit_ming_cheng);

        mEditMoney = findViewById(R.id.edit_money);

        mBtnIvIcon = findViewById(R.id.btn_iv_icon);

        mBtnTvStartTime = findViewById(R.id.btn_tv_start_time);

        mBtnOk = findViewById(R.id.btn_ok);

        mRvList = findViewById(R.id.rv_list);

        mBtnAddLabel = findViewById(R.id.btn_add_label);
        setOnClickListener(mBtnIvIcon, mBtnTvStartTime, mBtnOk, mBtnTvStartTime, mBtnAddLabel);

        InputTextManager.with(this).addView(mEditMingCheng).addView(mEditMoney)
                .addView(mBtnTvStartTime)
                .setMain(mBtnOk)
                .build();

        mRvList = findViewById(R.id.rv_list);
        mAdapter = new InteriorAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.btn_shan_chu);
        // Each row's delete button removes that row from the adapter and, because the list is
        // shared, from mListData as well.
        mAdapter.setOnItemChildClickListener((adapter, view, position) ->
                adapter.removeAt(position));

    }

    @Override
    protected void initData() {
        mListData = new ArrayList<>();
        // A missing "id" extra reads as -1 and means create mode; any other value means an
        // existing entry is being edited.
        if (getInt("id", -1) != -1) {
            httpData();
        } else {
            // Create mode starts with one blank row so the user has a field to type the first
            // question into.
            mListData.add(new LabelData());
            mAdapter.setNewInstance(mListData);
        }

    }

    private void httpData() {
        GetLiveClassApi getLiveClassApi = new GetLiveClassApi();
        getLiveClassApi.setId(getInt("id"));
        EasyHttp.get(this).api(getLiveClassApi).request(new HttpCallback<HttpData<GetLiveClassBean>>(this) {

            @Override
            public void onSucceed(HttpData<GetLiveClassBean> result) {
                super.onSucceed(result);
                GetLiveClassBean.LiveInfoData liveInfo = result.getData().getLiveInfo();
                String price = liveInfo.getPrice();
                mEditMoney.setText(price);
                mTimeInMillis = liveInfo.getStartTime();
                String startTime = TimeUtils.millis2String(mTimeInMillis, "yyyy-MM-dd HH:mm");
                mBtnTvStartTime.setText(startTime);
                String title = liveInfo.getTitle();
                mEditMingCheng.setText(title);
                mImagePath = liveInfo.getThumb();
                GlideApp.with(getContext())
                        .load(mImagePath)
                        .transform(new MultiTransformation(
                                new CenterCrop(),
                                new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()))))
                        .into(mBtnIvIcon);

                String question = liveInfo.getQuestion();
                // split drops trailing empty strings, so "a,b," as written by screenCondition
                // gives two rows; an empty string gives one row with an empty label, while a
                // string of only commas gives no rows, which the check below covers.
                String[] strings = question.split(",");
                for (String label : strings) {
                    LabelData labelData = new LabelData();
                    labelData.setLabel(label);
                    mListData.add(labelData);
                }
                // Keeps at least one editable row after loading.
                if (mListData.isEmpty()) {
                    mListData.add(new LabelData());
                }
                mAdapter.setNewInstance(mListData);


            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnAddLabel) {
            mAdapter.addData(new LabelData());
        }
        if (view == mBtnTvStartTime) {
            DataTimeDialog.Builder builder = new DataTimeDialog.Builder(this);
            builder.setIgnoreSecond();
            builder.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, getResources().getDisplayMetrics()));
            builder.show();
            builder.setListener((dialog, year, month, day, hour, minute, second) -> {
                // The text is built without zero padding, so month 3, day 9, 8:05 shows as "3-9
                // 8:5" after the year, unlike the padded format used when loading.
                mBtnTvStartTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                Calendar instance = Calendar.getInstance();
                instance.set(Calendar.YEAR, year);
                // Calendar months count from 0 while the dialog's month is shown as is, so month 3
                // is stored as 2.
                instance.set(Calendar.MONTH, month - 1);
                instance.set(Calendar.DAY_OF_MONTH, day);
                // the dialog yields a 24-hour value
                instance.set(Calendar.HOUR_OF_DAY, hour);
                instance.set(Calendar.MINUTE, minute);
                instance.set(Calendar.SECOND, second);
                // Calendar.getInstance starts from the current time and the millisecond field is
                // not reset, so the stored value carries the current milliseconds of the second.
                mTimeInMillis = instance.getTimeInMillis();
            });
        }
        if (view == mBtnIvIcon) {
            chooseAvatar();
        }
        if (view == mBtnOk) {
            screenCondition();
        }


    }

    /**
     * Labels are joined with a comma after each, skipping empty rows: rows "a", "", "b" give
     * "a,b,". If every row is empty the string is empty and nothing is sent; the title and price
     * are not checked here.
     */
    private void screenCondition() {
        StringBuilder stringBuilder = new StringBuilder();
        for (LabelData datum : mListData) {
            String label = datum.getLabel();
            if (StringUtils.isEmpty(label))continue;
            stringBuilder.append(label);
            stringBuilder.append(",");
        }

        String questions = stringBuilder.toString();
        if (StringUtils.isEmpty(questions)) {
            toast("请输入提问");
            return;
        }
        if (StringUtils.isEmpty(mImagePath)) {
            toast("请选择封面图");
            return;
        }
        CreateLiveApi api = new CreateLiveApi();
        // Only edit mode attaches the id, so the server receives an id only for an entry that
        // already exists.
        if (getInt("id", -1) != -1) {
            api.setId(getInt("id"));
        }
        api.setQuestion(questions);
        api.setStart_time(mTimeInMillis);
        api.setPrice(mEditMoney.getText().toString());
        api.setThumb(mImagePath);
        api.setTitle(mEditMingCheng.getText().toString());
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        ActivityUtils.finishActivity(StartPlayConsultAddActivity.class);
                    }
                });
    }

    @Permissions(android.Manifest.permission.CAMERA)
    private void chooseAvatar() {
        // Opens the gallery for a single compressed image, cropped with a 1:1 starting ratio that
        // the user may change.
        PictureSelectionModel model = PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage());
        model.imageEngine(GlideEngine.createGlideEngine());
        model.isCompress(true);
        model.selectionMode(PictureConfig.SINGLE);
        model.isEnableCrop(true);
        model.withAspectRatio(1, 1);
        model.freeStyleCropEnabled(true);

        model.forResult(new OnResultCallbackListener<LocalMedia>() {

            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the first item is read because selection mode is single, and the compressed
                // path is used since compression is on.
                String compressPath = result.get(0).getCompressPath();
                GlideApp.with(getContext())
                        .load(compressPath)
                        .transform(new MultiTransformation(
                                new CenterCrop(),
                                new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getContext().getResources().getDisplayMetrics()))))
                        .into(mBtnIvIcon);
                // The preview shows the local file at once, while mImagePath drops the earlier
                // cover and waits for the server path.
                mImagePath = null;
                upImager(compressPath);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Uploads the chosen file and stores the returned server path; if the upload never succeeds
     * mImagePath stays null and submitting is blocked until another image is chosen.
     */
    void upImager(String compressPath) {
        UploadApi api = new UploadApi();
        api.setFile(FileUtils.getFileByPath(compressPath));
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<UploadBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UploadBean> result) {
                        mImagePath = result.getData().getPath();
                    }
                });
    }


    /**
     * Lombok generates the getter and setter that the adapter and screenCondition use to read and
     * write the label.
     */
    @Data
    private class LabelData {
        private String label;
    }


    /**
     * Binds each LabelData to one edit text row and writes the typed text back into that item.
     */
    private class InteriorAdapter extends BaseQuickAdapter<LabelData, BaseViewHolder> {

        public InteriorAdapter() {
            super(R.layout.me_item_teacher_setvice_add_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, LabelData item) {
            AppCompatEditText editContent = helper.getView(R.id.edit_content);
            // Recycled views still hold the watcher of their former item in the tag; removing it
            // first stops setText below from overwriting that old item's label with this item's
            // text.
            editContent.removeTextChangedListener((TextWatcher) editContent.getTag());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the item in step with typing, so screenCondition can read labels from
                    // the data without touching the views.
                    item.setLabel(s.toString());
                }
            };
            if (!StringUtils.isEmpty(item.getLabel())) {
                editContent.setText(item.getLabel());
            } else {
                editContent.setText(null);
            }
            // The watcher is added after setText so that filling the field does not write back
            // into the item.
            editContent.addTextChangedListener(watcher);

            editContent.setTag(watcher);
        }
    }

}
