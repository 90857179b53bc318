/*
 * Runs the profile setup step after login: the user picks an avatar, nickname, birthday and sex,
 * then submits them. Picking an image uploads it at once (setHead then httpHeader), and the server
 * path it returns is kept in mPath. The submit button then sends that path and the other fields
 * through UserDetailUpdApi. On success the stored "UserBean" is rewritten with its new-user flag
 * cleared, and the app moves to HomeActivity. The dialog listeners, the upload callback and the
 * submit step share only this activity's fields.
 */
package com.solneza.app.ui.activity.login;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.UserDetailUpdApi;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.dialog.DateDialog;
import com.solneza.app.ui.dialog.MenuDialog;
import com.solneza.base.BaseDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *    desc   : 完善资料
 */
public class FillDataActivity extends AppActivity {
    
    /**
     * Avatar view. Tapping it starts the image picker, and after an upload succeeds it shows the
     * picked image cropped to a circle.
     */
    private AppCompatImageView mIvTouXiang;
    private AppCompatEditText mEditNiCheng;
    private AppCompatTextView mTvShengRi;
    private AppCompatTextView mTvXingBie;
    private AppCompatButton mBtnJinRu;
    
    // 生日
    private String mBirthday;
    /**
     * Server-side avatar path from the upload response, not the local file path. It stays null
     * until an upload succeeds, and httpData refuses to submit while it is empty.
     */
    private String mPath;
    /**
     * Index of the chosen sex menu entry. It is 0 until the user picks one, which is the index of
     * the first entry.
     */
    private int mPosition;
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_fill_data;
    }
    
    @Override
    protected void initView() {
        mIvTouXiang = findViewById(R.id.iv_tou_xiang);
        mEditNiCheng = findViewById(R.id.edit_ni_cheng);
        mTvShengRi = findViewById(R.id.tv_sheng_ri);
        mTvXingBie = findViewById(R.id.tv_xing_bie);
        mBtnJinRu = findViewById(R.id.btn_jin_ru);
        
        // Prefills only the birthday label with today's date. mBirthday itself is assigned only in
        // the DateDialog listener.
        mTvShengRi.setText(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd")));
        
        setOnClickListener(mIvTouXiang, mBtnJinRu, mTvShengRi, mTvXingBie);
        
        // Registers the three inputs with InputTextManager and makes the enter button the main
        // view it controls.
        InputTextManager.with(this)
                .addView(mEditNiCheng)
                .addView(mTvShengRi)
                .addView(mTvXingBie)
                .setMain(mBtnJinRu)
                .build();
    }
    
    @Override
    protected void initData() {
    }
    
    @Override
    public void onClick(View v) {
        // These are separate ifs, not else-if, but a view matches at most one field, so each click
        // runs at most one action.
        if (v == mIvTouXiang) {
            setHead();
        }
        if (v == mTvShengRi) {
            setBirthday();
        }
        if (v == mTvXingBie) {
            setSex();
        }
        if (v == mBtnJinRu) {
            httpData();
        }
    }
    
    /**
     * 接口流程
     */
    private void httpData() {
        // Submitting needs a finished avatar upload, because it sends the server path and not a
        // local file.
        if (StringUtils.isEmpty(mPath)) {
            toast(getString(R.string.请选择头像));
            return;
        }
        UserDetailUpdApi detailUpdApi = new UserDetailUpdApi();
        detailUpdApi.setAvatar(mPath);
        // The sex is sent as the menu index in text form. For example, picking the third entry
        // sends "2".
        detailUpdApi.setSex(String.valueOf(mPosition));
        detailUpdApi.setNickname(mEditNiCheng.getText().toString());
        detailUpdApi.setBirthday(mBirthday);
        EasyHttp.post(this)
                .api(detailUpdApi)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                        // Reads back the login record that InputCodeActivity stored as JSON under
                        // "UserBean", so only isNew changes and the token and uid are kept.
                        LoginBean userBean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
                        // InputCodeActivity sends users with isNew == 1 to this screen, so the
                        // stored copy is set to 0 once the profile is saved.
                        userBean.setIsNew(0);
                        SPStaticUtils.put("UserBean", GsonUtils.toJson(userBean));
                        // Home is started first, and then every other activity, this one included,
                        // is finished, so back does not return to the login flow.
                        ActivityUtils.startActivity(HomeActivity.class);
                        ActivityUtils.finishOtherActivities(HomeActivity.class);
                    }
                });
    }
    
    /**
     * 选择性别
     */
    private void setSex() {
        MenuDialog.Builder builder = new MenuDialog.Builder(this);
        // Entry positions are 0, 1 and 2 in this order, and they become mPosition.
        builder.setList("未知", "男", "女");
        builder.setListener(new MenuDialog.OnListener<String>() {
            
            @Override
            public void onSelected(BaseDialog dialog, int position, String string) {
                mTvXingBie.setText(string);
                mPosition = position;
            }
        }).show();
    }
    
    /**
     * 选择生日
     */
    private void setBirthday() {
        new DateDialog.Builder(this)
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // mBirthday holds the date as httpData sends it, yyyy-MM-dd; the form
                        // shows it as year, month and day.
                        mBirthday = String.format("%d-%02d-%02d", year, month, day);
                        mTvShengRi.setText(String.format(getString(R.string.年_月_日), year, month, day));
                    }
                }).show();
    }
    
    /**
     * 设置头像
     */
    private void setHead() {
        // Opens the gallery for one image, compressed, with cropping that starts at a 1:1 ratio
        // but can be changed freely. Cancelling does nothing.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                .isCompress(true) // 是否压缩
                .selectionMode(PictureConfig.SINGLE) // 单选
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single-selection mode gives one item, so index 0 is the picked image.
                        // Its compressed file is the one uploaded because compression is on.
                        String path = result.get(0).getCompressPath();
                        httpHeader(path);
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
    }
    
    /**
     * 上传头像
     *
     * @param path 头像参数
     */
    private void httpHeader(String path) {
        UploadApi uploadApi = new UploadApi();
        // Wraps the compressed image path as a File for the multipart upload.
        File file = FileUtils.getFileByPath(path);
        uploadApi.setFile(file);
        EasyHttp.post(this)
                .api(uploadApi)
                .request(new HttpCallback<HttpData<UploadBean>>(this) {
                    
                    @Override
                    public void onSucceed(HttpData<UploadBean> result) {
                        // Keeps the server path for submission, but the preview loads the local
                        // file path, so it does not wait on a download.
                        mPath = result.getData().getPath();
                        // 加载图片
                        GlideApp.with(getContext())
                                .load(path)
                                .circleCrop()
                                .into(mIvTouXiang);
                    }
                });
    }
    
}
