/*
 * Gives call screens shared intent keys, call-direction codes and a Serializable party record for
 * those extras. It also has a helper that runs an action only while microphone access is held,
 * asks the user first when access is absent, and hands a refusal to the subclass's denial hook.
 */
package com.solneza.app.audiocall.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.solneza.app.R;
import com.solneza.app.app.AppActivity;

import java.io.Serializable;

/**
 * 通话页面基类：通话双方的资料和麦克风权限
 */
public abstract class BaseCallActivity extends AppActivity {

    protected static final String PARAM_TYPE = "type";
    protected static final String PARAM_SELF_INFO = "self_info";
    protected static final String PARAM_USER_INFO = "user_info";

    /** 呼叫对方 */
    protected static final int TYPE_CALL = 1;
    /** 被呼叫 */
    protected static final int TYPE_BEING_CALLED = 2;

    private Runnable mOnAudioGranted;
    /**
     * Registered as a field initializer so it exists before the activity starts; the activity
     * result API rejects registration after that point.
     */
    private final ActivityResultLauncher<String> mAudioPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    mOnAudioGranted.run();
                } else {
                    toast(R.string.foundation_permission_denied);
                    onAudioDenied();
                }
            });

    /**
     * 有麦克风权限时执行，没有则先申请
     */
    protected void withAudioPermission(Runnable onGranted) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        // Only the latest pending action is kept; the result callback runs it on grant.
        mOnAudioGranted = onGranted;
        mAudioPermission.launch(Manifest.permission.RECORD_AUDIO);
    }

    /** 麦克风权限被拒绝 */
    protected abstract void onAudioDenied();

    /**
     * 通话一方的资料
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }
}
