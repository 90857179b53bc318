/*
 * Shows and edits the signed-in user's profile fields through dialogs, sending each change to the
 * server. On start it loads the current profile into the setting rows and downloads the region
 * tree into a local JSON file used later by the address picker. Every edit writes into the one
 * shared update request object and posts all of it, so values set earlier in the session go out
 * again with each later change. An avatar change is two requests: the image is uploaded first, and
 * the returned URL is then set on the update request and posted.
 */
package com.solneza.app.ui.activity.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.SingleClick;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.InfoUserDetailApi;
import com.solneza.app.request.me.InfoUserDetailUpdApi;
import com.solneza.app.request.me.TeachRegionApi;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.response.me.InfoUserDetailBean;
import com.solneza.app.response.me.TeachRegionBean;
import com.solneza.app.ui.activity.login.LoginActivity;
import com.solneza.app.ui.dialog.AddressDialog;
import com.solneza.app.ui.dialog.DateDialog;
import com.solneza.app.ui.dialog.InputDialog;
import com.solneza.app.ui.dialog.MenuDialog;
import com.solneza.widget.layout.SettingBar;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

@SuppressLint("NonConstantResourceId")
public final class PersonalDataActivity extends AppActivity {

    private SettingBar mBtnTouXiang, mBtnSex, mBtnNickName, mBtnBirthday, mBtnAddress, mBtnLoveStatus, mBtnWorkStatus, mBtnLoinOut;
    /**
     * Package-visible so the avatar result listener can load the picked image into it.
     */
    AppCompatImageView mIvAvatar;
    /**
     * Region-tree cache written by httpAddress and read back by the address dialog handler to turn
     * picked names into ids.
     */
    private final String mFilesPath = PathUtils.getExternalAppFilesPath() + "/address.json";
    /**
     * Created in initData before any click can reach it; each dialog sets only its own field on
     * this object before posting it.
     */
    private InfoUserDetailUpdApi mApi;


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_personal_data;
    }

    @Override
    protected void initView() {
        mIvAvatar = findViewById(R.id.iv_avatar);
        mBtnSex = findViewById(R.id.btn_sex);
        mBtnTouXiang = findViewById(R.id.btn_tou_xiang);
        mBtnNickName = findViewById(R.id.btn_nick_name);
        mBtnBirthday = findViewById(R.id.btn_birthday);
        mBtnAddress = findViewById(R.id.btn_address);
        mBtnLoveStatus = findViewById(R.id.btn_love_status);
        mBtnWorkStatus = findViewById(R.id.btn_work_status);
        mBtnLoinOut = findViewById(R.id.btn_loin_out);
        setOnClickListener(mBtnTouXiang, mBtnSex, mBtnNickName, mBtnBirthday, mBtnAddress, mBtnLoveStatus, mBtnWorkStatus, mBtnLoinOut);
    }

    @Override
    protected void initData() {
        mApi = new InfoUserDetailUpdApi();
        // Both requests start together and run independently; the address picker depends on the
        // second one having written the cache file.
        httpData();
        httpAddress();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == mBtnTouXiang) {
            chooseAvatar();
        }
        if (v == mBtnSex) {
            MenuDialog.Builder builder = new MenuDialog.Builder(getContext());
            builder.setList("男", "女");
            builder.show();
            builder.setListener((dialog, position, data) -> {
                // Labels map to codes: the first option sends "1", anything else "2", matching how
                // httpData shows code 1 as the first label.
                mApi.setSex(StringUtils.equals(data.toString(), "男") ? "1" : "2");
                httpUp();
            });
        }
        if (v == mBtnNickName) {
            InputDialog.Builder builder = new InputDialog.Builder(getContext());
            builder.setTitle(R.string.请输入昵称);
            builder.setHint(R.string.请输入昵称);
            builder.show();
            builder.setListener((dialog, content) -> {
                mApi.setNickname(content);
                httpUp();
            });
        }
        if (v == mBtnBirthday) {
            DateDialog.Builder builder = new DateDialog.Builder(getContext());
            String rightText = mBtnBirthday.getRightText().toString();
            // Pre-selects the dialog with the current text only when a birthday is already shown.
            if (!StringUtils.isEmpty(rightText)) {
                builder.setDate(rightText);
            }
            builder.show();
            builder.setListener((dialog, year, month, day) -> {
                // 创建指定时间对象日历
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // The dialog's month is 1-based while Calendar.MONTH is 0-based, so a picked month
                // 3 is stored as 2, and the pattern below zero-pads month and day back to two
                // digits.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(calendar.getTime());
                mBtnBirthday.setRightText(date);
                mApi.setBirthday(date);
                httpUp();
            });
        }
        if (v == mBtnAddress) {
            AddressDialog.Builder builder = new AddressDialog.Builder(this);
            builder.setTitle("选择地区");
            builder.show();
            builder.setListener((dialog, province, city, area) -> {
                // The row shows the three names joined by commas, while the server is sent the
                // matching ids built below.
                String text = province + "," + city + "," + area;
                mBtnAddress.setRightText(text);
                // These probe objects carry only names and are passed as the filter to
                // CollectionUtils.select, so what counts as a match is decided by the region
                // classes' own predicate logic.
                TeachRegionBean.SonOneData.SonTwoData sonTwo = new TeachRegionBean.SonOneData.SonTwoData();
                sonTwo.setName(area);
                TeachRegionBean.SonOneData sonOne = new TeachRegionBean.SonOneData();
                sonOne.setName(city);
                TeachRegionBean data = new TeachRegionBean();
                data.setName(province);
                Type type = new TypeToken<ArrayList<TeachRegionBean>>() {
                }.getType();
                ArrayList<TeachRegionBean> teachRegionBeans = GsonUtils.fromJson(FileIOUtils.readFile2String(mFilesPath), type);
                Collection<TeachRegionBean> select = CollectionUtils.select(teachRegionBeans, data);
                for (TeachRegionBean regionBean : select) {
                    Integer pid = regionBean.getPid();
                    Collection<TeachRegionBean.SonOneData> select2 = CollectionUtils.select(regionBean.getSon(), sonOne);
                    for (TeachRegionBean.SonOneData sonOneData : select2) {
                        Integer pid2 = sonOneData.getPid();
                        Collection<TeachRegionBean.SonOneData.SonTwoData> select3 = CollectionUtils.select(sonOneData.getSon(), sonTwo);
                        for (TeachRegionBean.SonOneData.SonTwoData sonTwoData : select3) {
                            Integer pid3 = sonTwoData.getPid();
                            // Overwritten on every match, so if several paths match, the last one
                            // wins; if none match, the address keeps its earlier value and that is
                            // what httpUp sends.
                            mApi.setAddress(pid + "," + pid2 + "," + pid3);
                        }
                    }
                }
                httpUp();
            });
        }
        if (v == mBtnLoveStatus){
            MenuDialog.Builder builder = new MenuDialog.Builder(getContext());
            builder.setList("单身", "已婚", "恋爱中");
            builder.show();
            builder.setListener((dialog, position, data) -> {
                // The label text itself is sent as the value, with no code mapping.
                mApi.setLove_status(data.toString());
                mBtnLoveStatus.setRightText(data.toString());
                httpUp();
            });
        }
        if (v == mBtnWorkStatus){
            MenuDialog.Builder builder = new MenuDialog.Builder(getContext());
            builder.setList("待业", "公务员", "学生", "个人经营","白领","公司高管","退休");
            builder.show();
            builder.setListener((dialog, position, data) -> {
                mApi.setWork_status(data.toString());
                mBtnWorkStatus.setRightText(data.toString());
                httpUp();
            });
        }
        if (v == mBtnLoinOut) {
            // Login is started before the others are finished so that it is the one activity left,
            // closing this page too.
            ActivityUtils.startActivity(LoginActivity.class);
            ActivityUtils.finishOtherActivities(LoginActivity.class);
        }
    }

    private void httpData() {
        InfoUserDetailApi api = new InfoUserDetailApi();
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<InfoUserDetailBean>>(this) {
            @Override
            public void onSucceed(HttpData<InfoUserDetailBean> data) {
                // The profile is applied only on success, so the rows keep their layout defaults
                // if the request fails.
                super.onSucceed(data);
                InfoUserDetailBean bean = data.getData();
                GlideApp.with(PersonalDataActivity.this.getContext())
                        .load(bean.getAvatar())
                        .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                        .into(mIvAvatar);
                // Any code other than 1 is shown as the second label.
                mBtnSex.setRightText(bean.getSex() == 1 ? "男" : "女");
                mBtnNickName.setRightText(bean.getNickname());
                mBtnBirthday.setRightText(bean.getBirthday());
                mBtnAddress.setRightText(bean.getAddress());
                mBtnLoveStatus.setRightText(bean.getLoveStatus());
                mBtnWorkStatus.setRightText(bean.getWorkStatus());
            }
        });
    }


    private void httpAddress() {
        TeachRegionApi api = new TeachRegionApi();
        // Pid "1" requests the top of the region tree; the response holds provinces with their
        // cities and areas nested inside as son lists.
        api.setPid("1");
        EasyHttp.get(this).api(api).request(new HttpCallback<HttpData<ArrayList<TeachRegionBean>>>(this) {
            @Override
            public void onSucceed(HttpData<ArrayList<TeachRegionBean>> data) {
                super.onSucceed(data);
                // The cache is rewritten on every successful load, so each visit replaces the tree
                // used by the address picker.
                FileIOUtils.writeFileFromString(mFilesPath, GsonUtils.toJson(data.getData()));
            }
        });
    }

    /**
     * The picker opens only after the camera permission is handled by this annotation.
     */
    @Permissions(Manifest.permission.CAMERA)
    private void chooseAvatar() {
        PictureSelectionModel model = PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage());
        model.imageEngine(GlideEngine.createGlideEngine());
        model.isCompress(true);
        model.selectionMode(PictureConfig.SINGLE);
        //是否开启裁剪功能
        model.isEnableCrop(true);
        //裁剪比例
        model.withAspectRatio(1, 1);
        //自由裁剪模式
        model.freeStyleCropEnabled(true);
        // The listener shows the picked image and calls upImager with its compressed path; a
        // cancel leaves everything unchanged.
        model.forResult(new AvatarResultListener(this));
    }

    /**
     * Package-visible so the avatar result listener can call it with the compressed image path.
     */
    final void upImager(String file) {
        UploadApi api = new UploadApi();
        File fileByPath = FileUtils.getFileByPath(file);
        api.setFile(fileByPath);
        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<UploadBean>>(this) {
            @Override
            public void onSucceed(HttpData<UploadBean> data) {
                // The upload's returned path becomes the avatar value, and the profile update is
                // sent only after this, so a failed upload sends no update.
                String url = data.getData().getPath();
                mApi.setAvatar(url);
                httpUp();
            }
        });

    }

    private void httpUp() {
        // Posts the whole shared request; the empty callback leaves result and error handling to
        // the base callback bound to this activity.
        EasyHttp.post(this).api(mApi).request(new HttpCallback<HttpData<Void>>(this) {
        });
    }
}
