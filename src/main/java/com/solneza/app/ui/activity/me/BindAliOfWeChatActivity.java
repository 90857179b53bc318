/*
 * Binds a payout account of the Ali_Pay or We_Chat kind. The "type" extra picks the screen texts
 * and the account_type sent to the server: 1 for Ali_Pay, 2 otherwise. An "id" extra of 1 first
 * fills the form from the saved account. Tapping the icon goes through chooseAvatar, which hands a
 * ChooseAvatarClosure and the CAMERA Permissions annotation to PermissionsAspect; the closure
 * reaches chooseAvatarBody, which opens a single-image picker, shows the compressed pick and
 * passes it to upImager. The returned server path in mHttpImagePath is sent by OK with the name
 * and number, and a successful save finishes the activity one second later.
 */
package com.solneza.app.ui.activity.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.PermissionsAspect;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.UserDetailAccountApi;
import com.solneza.app.request.me.UserSetAccountApi;
import com.solneza.app.response.login.UploadBean;
import com.solneza.app.response.me.UserDetailAccountBean;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 绑定支付宝或微信
 */
public class BindAliOfWeChatActivity extends AppActivity {

    /**
     * Values expected in the "type" extra. Every check in this class compares against Ali_Pay
     * alone, so any other string, or a missing extra, gets the We_Chat texts and account_type 2.
     */
    public final static String Ali_Pay="Ali_Pay";
    public final static String We_Chat="We_Chat";

    AppCompatImageView mIvIcon;
    private AppCompatTextView mTvTypeName;
    private AppCompatTextView mTvTypeQrName;
    private AppCompatEditText mEditTrueName;
    private AppCompatEditText mEditAccountNum;
    private AppCompatButton mBtnOk;
    /**
     * Server path of the QR image, set by the saved-account lookup or by a finished upload. Stays
     * null until one of them succeeds, is cleared while a newly picked image uploads, and OK
     * refuses to save while it is empty.
     */
    private String mHttpImagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_bind_ali_of_wechat;
    }

    @Override
    protected void initView() {
        mTvTypeName = findViewById(R.id.tv_type_name);
        mTvTypeQrName = findViewById(R.id.tv_type_qr_name);
        mEditTrueName = findViewById(R.id.edit_true_name);
        mEditAccountNum = findViewById(R.id.edit_account_num);
        mIvIcon = findViewById(R.id.iv_icon);
        mBtnOk = findViewById(R.id.btn_ok);
        setOnClickListener(mIvIcon,mBtnOk);
        // Only the two text fields are registered against mBtnOk and the QR image is not among
        // them, so onClick tests mHttpImagePath itself before saving.
        InputTextManager.with(this)
                .addView(mEditAccountNum)
                .addView(mEditTrueName)
                .setMain(mBtnOk)
                .build();
    }

    @Override
    protected void initData() {
        // Only an "id" of exactly 1 loads the saved account; any other value leaves the form
        // blank.
        int id = getInt("id");
        String type = getString("type");
        getTitleBar().setTitle(StringUtils.equals(type,Ali_Pay)?"绑定支付宝":"绑定微信");
        mTvTypeName.setText(StringUtils.equals(type,Ali_Pay)?"支付宝账号":"微信账号");
        mEditAccountNum.setHint(StringUtils.equals(type,Ali_Pay)?"请输入支付宝账号":"请输入微信账号");
        mTvTypeQrName.setText(StringUtils.equals(type,Ali_Pay)?"添加支付宝收款二维码":"添加微信收款二维码");
        if(id==1){
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        if(v  == mBtnOk){
            // The upload runs in the background, so tapping OK right after picking an image stops
            // here until it has finished.
            if(StringUtils.isEmpty(mHttpImagePath)){
                toast("请上传二维码");
                return;
            }
            UserSetAccountApi userSetAccountApi = new UserSetAccountApi();
            userSetAccountApi.setQr_img(mHttpImagePath);
            userSetAccountApi.setTrue_name(mEditTrueName.getText().toString());
            userSetAccountApi.setAccount_num(mEditAccountNum.getText().toString());
            // Same mapping as httpData, where Ali_Pay gives 1 and anything else 2, so the save
            // goes to the same account kind the form was loaded from.
            userSetAccountApi.setAccount_type(StringUtils.equals(getString("type"),Ali_Pay)?1:2);
            // On failure nothing here runs, so the activity stays open with the entered values for
            // another try.
            EasyHttp.post(this).api(userSetAccountApi).request(new HttpCallback<HttpData<Void>>(this) {
                @Override
                public void onSucceed(HttpData<Void> data) {
                    super.onSucceed(data);
                    getHandler().postDelayed(() -> ActivityUtils.finishActivity(BindAliOfWeChatActivity.class),1000);
                }
            });
        }
        if(v  == mIvIcon){
            // Must go through chooseAvatar; calling chooseAvatarBody directly would skip
            // PermissionsAspect.
            chooseAvatar();
        }
    }

    /**
     * Loads the saved account of the current type into the name, number and QR image. Because it
     * also sets mHttpImagePath, the user can press OK without picking a new image and the existing
     * QR path is saved again.
     */
    private void httpData() {
        String type = getString("type");

        UserDetailAccountApi userAccountApi = new UserDetailAccountApi();
        userAccountApi.setAccount_type(StringUtils.equals(type,Ali_Pay)?1:2);
        EasyHttp.get(this).api(userAccountApi).request(new HttpCallback<HttpData<UserDetailAccountBean>>(this) {
            @SuppressLint("CheckResult")
            @Override
            public void onSucceed(HttpData<UserDetailAccountBean> data) {
                super.onSucceed(data);
                UserDetailAccountBean userDetailAccountBean = data.getData();
                String trueName = userDetailAccountBean.getTrueName();
                String accountNum = userDetailAccountBean.getAccountNum();
                mHttpImagePath = userDetailAccountBean.getQrImg();
                mEditTrueName.setText(trueName);
                mEditAccountNum.setText(accountNum);
                GlideApp.with(getContext()).load(mHttpImagePath).into(mIvIcon);
            }
        });
    }

    // 经 PermissionsAspect 申请相机权限后再执行 chooseAvatarBody
    @Permissions(Manifest.permission.CAMERA)
    private void chooseAvatar(){
        try {
            // The join point uses the static part built by initJoinPointSignatures, which the
            // static initializer runs when the class loads, so it is already set on any click.
            JoinPoint joinPoint = Factory.makeJP(chooseAvatarJoinPoint, this, this);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            // The closure carries this activity and the join point as its state; when the aspect
            // proceeds, ChooseAvatarClosure.run calls chooseAvatarBody with them.
            ProceedingJoinPoint proceedingJoinPoint = new ChooseAvatarClosure(new Object[]{
                    this, joinPoint
            }).linkClosureAndJoinPoint(69648);
            Annotation annotation = chooseAvatarAnnotation;
            // The Permissions annotation is read by reflection on the first call only and cached
            // in the static field for later calls.
            if (annotation == null) {
                annotation = BindAliOfWeChatActivity.class.getDeclaredMethod("chooseAvatar")
                        .getAnnotation(Permissions.class);
                chooseAvatarAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // Throwables from the aspect or the body leave unchanged, checked ones included,
            // instead of being wrapped.
            throw rethrow(throwable);
        }
    }
    private static JoinPoint.StaticPart chooseAvatarJoinPoint;
    private static Annotation chooseAvatarAnnotation;
    static {
        initJoinPointSignatures();
    }

    /**
     * Static, so every field access goes through the activity argument taken from the closure
     * state. It opens the gallery for images only, one pick, with compression on; cancelling does
     * nothing, so the shown image and mHttpImagePath keep their old values.
     */
    static final void chooseAvatarBody(BindAliOfWeChatActivity activity, JoinPoint joinPoint){
        PictureSelector.create(activity.getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        String path = result.get(0).getCompressPath();
                        // Single mode yields one entry, read at index 0. Its compressed path is
                        // shown at once and then uploaded, so the picture changes before the
                        // upload finishes.
                        GlideApp.with(activity.getContext()).load(path).into(activity.mIvIcon);
                        activity.upImager(path);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Uploads the picked file and stores the returned server path only on success. Until then
     * mHttpImagePath is empty, so the earlier image is not saved in place of the shown one.
     */
    private void upImager(String path) {
        mHttpImagePath = null;
        UploadApi uploadApi = new UploadApi();
        uploadApi.setFile(FileUtils.getFileByPath(path));
        EasyHttp.post(this).api(uploadApi).request(new HttpCallback<HttpData<UploadBean>>(this) {
            @Override
            public void onSucceed(HttpData<UploadBean> data) {
                // Only success sets the path and no failure handling is added here, so after a
                // failed upload mHttpImagePath stays null and OK keeps asking for a QR until
                // another pick uploads.
                mHttpImagePath = data.getData().getPath();
            }
        });
    }

    private static void initJoinPointSignatures() {
        // Runs once from the static initializer; the static part it builds describes the execution
        // of the no-argument void chooseAvatar and is reused by every chooseAvatar call.
        Factory factory = new Factory("BindAliOfWeChatActivity.java", BindAliOfWeChatActivity.class);
        chooseAvatarJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "chooseAvatar", "com.solneza.app.ui.activity.me.BindAliOfWeChatActivity", "", "", "", "void"), 156);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
