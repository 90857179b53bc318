/*
 * Runs the second step of an application form. It collects working years, a self description, a
 * media text and one picture into the request object held by the attached activity. The picture is
 * picked from the gallery, shown as a circle and uploaded at once, and the path the server returns
 * becomes the certificate image. The confirm button refuses to continue until an upload has
 * succeeded, then writes the text fields and asks the activity to send the request.
 */
package com.solneza.app.ui.fragment.me;

import android.Manifest;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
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
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.ApplyTeachApi;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.ui.activity.me.ApplyeEnterActivity;

import java.util.List;

public class ApplyeDataFragment extends AppFragment<ApplyeEnterActivity> {

    public static ApplyeDataFragment newInstance() {
        return new ApplyeDataFragment();
    }

    private AppCompatEditText mEditWorkingYears;
    private AppCompatEditText mEditSelfDes;
    private AppCompatEditText mEditWeMedia;
    AppCompatImageView mIvWeMedia;
    private AppCompatButton mBtnOk;
    private ApplyTeachApi mApi;

    @Override
    protected void initView() {
        mEditWorkingYears = findViewById(R.id.edit_working_years);
        mEditSelfDes = findViewById(R.id.edit_self_des);
        mEditWeMedia = findViewById(R.id.edit_we_media);
        mIvWeMedia = findViewById(R.id.iv_we_media);
        mBtnOk = findViewById(R.id.btn_ok);
        // Only the working-years and self-description fields are registered here, so the media
        // field plays no part in the manager's handling of the confirm button.
        InputTextManager.with(getAttachActivity())
                .addView(mEditWorkingYears)
                .addView(mEditSelfDes)
                .setMain(mBtnOk)
                .build();
        setOnClickListener(mIvWeMedia,mBtnOk);
    }

    @Override
    protected void initData() {
        // The request object comes from the attached activity, so the setters below fill the same
        // request that the activity's httpData() sends; initView must have run first so the views
        // exist when clicks arrive.
        mApi = getAttachActivity().getApi();
    }

    @Override
    public void onClick(View view) {
        if (view == mIvWeMedia) {
            chooseAvatar();
        }

        if (view == mBtnOk) {
            // The check is on the path returned by the server, not on the picked file, so a
            // picture that is still uploading or whose upload failed also blocks submission.
            if (StringUtils.isEmpty(mHttpImagePath)){
                toast("请上传图片");
                return;
            }
            // Text is read at click time; the media field may be empty and is sent as an empty
            // string.
            mApi.setWorking_years(mEditWorkingYears.getText().toString());
            mApi.setSelf_des(mEditSelfDes.getText().toString());
            mApi.setWe_media(mEditWeMedia.getText().toString());
            getAttachActivity().httpData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment_applye_data;
    }

    @Permissions(Manifest.permission.CAMERA)
    private void chooseAvatar(){
        // Opens the gallery for images only, compressed, in single-selection mode, with Glide
        // loading the thumbnails.
        PictureSelectionModel model = PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage());
        model.imageEngine(GlideEngine.createGlideEngine());
        model.isCompress(true);
        model.selectionMode(PictureConfig.SINGLE);
        model.forResult(new OnResultCallbackListener<LocalMedia>() {

            @Override
            public void onResult(List<LocalMedia> result) {
                // Single mode means only the first entry is used, and because compression is on
                // the compressed path is the one shown and uploaded.
                String compressFile = result.get(0).getCompressPath();
                GlideApp.with(getContext())
                        .load(compressFile)
                        .circleCrop()
                        .into(mIvWeMedia);
                // The preview is set before the upload result is known, so the picture stays
                // visible even if the upload fails.
                upImager(compressFile);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Stays null until an upload succeeds; a later failed upload leaves the earlier path in place.
     */
    private String mHttpImagePath;

    /**
     * Posts the file as an UploadApi and, on success, stores the returned path both here and on
     * the shared request as the certificate image.
     */
    final void upImager(String compressFile){
        UploadApi uploadApi = new UploadApi();
        uploadApi.setFile(FileUtils.getFileByPath(compressFile));
        EasyHttp.post(this).api(uploadApi)
                .request(new HttpCallback<HttpData<UploadBean>>(this) {
            @Override
            public void onSucceed(HttpData<UploadBean> result) {
                mHttpImagePath = result.getData().getPath();
                mApi.setCertificate_img(mHttpImagePath);
            }
        });
    }
}
